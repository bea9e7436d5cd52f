// Stand-in for Minecraft's StringTag: an NBT string, printed quoted.
package net.minecraft.nbt;

import com.mojang.serialization.DynamicOps;

public record StringTag(String value) implements Tag {
    @Override
    public <T> T convert(DynamicOps<T> ops) {
        return ops.createString(value);
    }

    public static String quote(String s) {
        char q = s.indexOf('"') >= 0 && s.indexOf('\'') < 0 ? '\'' : '"';
        return q + s.replace("\\", "\\\\").replace(String.valueOf(q), "\\" + q) + q;
    }

    @Override
    public String toString() {
        return quote(value);
    }
}
