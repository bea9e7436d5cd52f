// Stand-in for Minecraft's CompoundTag: named NBT values in insertion order.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import com.mojang.serialization.DynamicOps;

import org.jspecify.annotations.Nullable;

public record CompoundTag(Map<String, Tag> tags) implements Tag {
    public CompoundTag() {
        // Entries keep insertion order here, while Minecraft's CompoundTag uses a HashMap, so its
        // key order follows no fixed rule.
        this(new LinkedHashMap<>());
    }

    public void put(String key, Tag value) {
        tags.put(key, value);
    }

    public @Nullable Tag get(String key) {
        return tags.get(key);
    }

    public Set<String> keySet() {
        return tags.keySet();
    }

    public boolean isEmpty() {
        return tags.isEmpty();
    }

    @Override
    public <T> T convert(DynamicOps<T> ops) {
        Map<T, T> map = new LinkedHashMap<>();
        tags.forEach((k, v) -> map.put(ops.createString(k), v.convertTo(ops)));
        return ops.createMap(map);
    }

    @Override
    public String toString() {
        return tags.entrySet().stream()
                .map(e -> (e.getKey().matches("[A-Za-z0-9._+-]+") ? e.getKey() : StringTag.quote(e.getKey())) + ":" + e.getValue())
                .collect(Collectors.joining(",", "{", "}"));
    }
}
