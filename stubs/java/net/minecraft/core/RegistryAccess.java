// Stand-in for Minecraft's RegistryAccess: the built-in registries plus the data-driven ones (dialogs, biomes...), which start empty.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public class RegistryAccess implements HolderLookup.Provider {
    private final Map<ResourceKey<?>, Registry<?>> registries = new HashMap<>();

    public RegistryAccess() {
        for (Registry<?> r : BuiltInRegistries.ALL) registries.put(r.key(), r);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public <E> Registry<E> lookupOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        // An unknown key makes a new empty registry here; Minecraft throws instead.
        return (Registry<E>) registries.computeIfAbsent(key, k -> new Registry((ResourceKey) k));
    }
}
