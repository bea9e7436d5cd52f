// Stand-in for Minecraft's Tag: one NBT value; toString() gives its SNBT text.
package net.minecraft.nbt;

import com.mojang.serialization.DynamicOps;

public interface Tag {
    /** This value in the format of {@code ops}; a format made of Tags gets it as it is. */
    @SuppressWarnings("unchecked")
    default <T> T convertTo(DynamicOps<T> ops) {
        return ops.empty() instanceof Tag ? (T) this : convert(ops);
    }

    <T> T convert(DynamicOps<T> ops);
}
