// Stand-in for Minecraft's ListTag and the typed arrays: arrayType is 'B', 'I' or 'L' for [B;..], [I;..], [L;..], else 0.
package net.minecraft.nbt;

import java.util.List;
import java.util.stream.Collectors;

import com.mojang.serialization.DynamicOps;

public record ListTag(char arrayType, List<Tag> items) implements Tag {
    @Override
    public <T> T convert(DynamicOps<T> ops) {
        return ops.createList(items.stream().map(t -> t.convertTo(ops)));
    }

    @Override
    public String toString() {
        return items.stream().map(Tag::toString).collect(Collectors.joining(",", arrayType == 0 ? "[" : "[" + arrayType + ";", "]"));
    }
}
