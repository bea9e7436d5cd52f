// Stand-in for Minecraft's BlockState: a block with one value for each of its properties.
package net.minecraft.world.level.block.state;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.PushReaction;

/**
 * Each setValue here builds a new object, so two equal states are different objects and must be
 * compared with equals; Minecraft shares one instance per state, so == is enough there.
 */
public class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Block b) {
        return block == b;
    }

    public boolean isAir() {
        return block == Blocks.AIR;
    }

    public Collection<Property<?>> getProperties() {
        return values.keySet();
    }

    public boolean hasProperty(Property<?> p) {
        return values.containsKey(p);
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> p) {
        if (!values.containsKey(p)) throw new IllegalArgumentException("Cannot get property " + p.getName() + " as it does not exist in " + this);
        return (T) values.get(p);
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> p, V value) {
        // Only a missing property is refused here; Minecraft also throws when the value is not one
        // of the property's possible values, which this stub never checks.
        if (!values.containsKey(p)) throw new IllegalArgumentException("Cannot set property " + p.getName() + " as it does not exist in " + this);
        Map<Property<?>, Comparable<?>> copy = new LinkedHashMap<>(values);
        copy.put(p, value);
        return new BlockState(block, copy);
    }

    public Stream<Property.Value<?>> getValues() {
        return values.keySet().stream().<Property.Value<?>>map(this::value);
    }

    private <T extends Comparable<T>> Property.Value<T> value(Property<T> p) {
        return new Property.Value<>(p, getValue(p));
    }

    public PushReaction getPistonPushReaction() {
        return block.getPushReaction();
    }

    public boolean isSignalSource() {
        return block.isSignalSource();
    }

    /** The weak power this block sends to the neighbour on the side opposite to {@code d}. */
    public int getSignal(BlockGetter level, BlockPos pos, Direction d) {
        return block.getSignal(this, d, false);
    }

    /** The strong power this block sends to the neighbour on the side opposite to {@code d}. */
    public int getDirectSignal(BlockGetter level, BlockPos pos, Direction d) {
        return block.getSignal(this, d, true);
    }

    /** Full opaque blocks that are not power sources carry strong power on to their neighbours. */
    public boolean isRedstoneConductor(BlockGetter level, BlockPos pos) {
        return block.canOcclude() && !block.isSignalSource();
    }

    public boolean canOcclude() {
        return block.canOcclude();
    }

    public int getLightEmission() {
        return hasProperty(BlockStateProperties.LIT) && !getValue(BlockStateProperties.LIT) ? 0 : block.getLightEmission();
    }

    public FluidState getFluidState() {
        return block.getFluidState();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockState s && s.block == block && s.values.equals(values);
    }

    @Override
    public int hashCode() {
        return block.hashCode() * 31 + values.hashCode();
    }

    @Override
    public String toString() {
        return block + (values.isEmpty() ? "" : getValues().map(v -> v.property().getName() + "=" + v.valueName())
                .collect(Collectors.joining(",", "[", "]")));
    }
}
