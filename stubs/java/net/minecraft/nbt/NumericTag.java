// Stand-in for Minecraft's numeric tags (byte, short, int, long, float, double): the Number's class is the NBT type.
package net.minecraft.nbt;

import com.mojang.serialization.DynamicOps;

public record NumericTag(Number value) implements Tag {
    @Override
    public <T> T convert(DynamicOps<T> ops) {
        return ops.createNumeric(value);
    }

    @Override
    public String toString() {
        return value + switch (value) {
            case Byte b -> "b";
            case Short s -> "s";
            case Long l -> "L";
            case Float f -> "f";
            case Double d -> "d";
            default -> "";
        };
    }
}
