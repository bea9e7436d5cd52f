// Stand-in for Minecraft's NbtOps: DynamicOps building NBT tags.
package net.minecraft.nbt;

import java.util.Map;
import java.util.stream.Stream;

import com.mojang.serialization.DynamicOps;

public class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    @Override
    public Tag empty() {
        // Empty is an empty compound here, where Minecraft's NbtOps gives the end tag.
        return new CompoundTag();
    }

    @Override
    public Tag createString(String value) {
        return new StringTag(value);
    }

    @Override
    public Tag createNumeric(Number value) {
        return new NumericTag(value);
    }

    @Override
    public Tag createBoolean(boolean value) {
        return new NumericTag((byte) (value ? 1 : 0));
    }

    @Override
    public Tag createList(Stream<Tag> values) {
        return new ListTag((char) 0, values.toList());
    }

    @Override
    public Tag createMap(Map<Tag, Tag> map) {
        CompoundTag tag = new CompoundTag();
        map.forEach((k, v) -> tag.put(((StringTag) k).value(), v));
        return tag;
    }
}
