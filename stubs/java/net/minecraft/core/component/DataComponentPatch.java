// Stand-in for Minecraft's DataComponentPatch: the components an item stack adds (with their NBT value) or removes.
package net.minecraft.core.component;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

public final class DataComponentPatch {
    public static final DataComponentPatch EMPTY = new DataComponentPatch(Map.of());
    /** Encodes as a map: "namespace:id" to the value, "!namespace:id" to {} for a removed component. */
    public static final Codec<DataComponentPatch> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, DataComponentPatch patch) {
            CompoundTag tag = new CompoundTag();
            patch.map.forEach((type, value) -> tag.put(value.isPresent() ? type.toString() : "!" + type, value.orElseGet(CompoundTag::new)));
            return DataResult.success(tag.convertTo(ops));
        }
    };
    /** An empty Optional marks a removed component. */
    private final Map<DataComponentType<?>, Optional<Tag>> map;

    public DataComponentPatch(Map<DataComponentType<?>, Optional<Tag>> map) {
        this.map = new LinkedHashMap<>(map);
    }

    /** A copy of the entries, in order. */
    public Map<DataComponentType<?>, Optional<Tag>> entries() {
        return new LinkedHashMap<>(map);
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DataComponentPatch p && p.map.equals(map);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }
}
