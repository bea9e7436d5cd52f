// Stand-in for Minecraft's DataComponentType: a kind of item component; its value is kept as NBT and read through the decoder.
package net.minecraft.core.component;

import java.util.function.Function;

import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;

public record DataComponentType<T>(Identifier id, Function<Tag, T> decoder) {
    @Override
    public String toString() {
        return id.toString();
    }
}
