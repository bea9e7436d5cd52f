// Stand-in for Minecraft's Block: a kind of block, its state properties and the behaviour the stand-in world reads (pistons, power, light).
package net.minecraft.world.level.block;

import net.minecraft.world.level.ItemLike;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.PushReaction;

import org.jspecify.annotations.Nullable;

public class Block implements ItemLike {
    /** Power sent towards the neighbour on the side opposite to {@code d}. */
    interface Signal {
        int get(BlockState state, Direction d, boolean strong);
    }

    private final List<Property<?>> properties;
    private BlockState defaultState;
    private PushReaction push = PushReaction.NORMAL;
    private boolean occludes = true;
    private int light;
    private FluidState fluid = FluidState.EMPTY;
    private @Nullable Signal signal;

    /** The properties are kept sorted by name, as the game lists them. */
    public Block(Property<?>... properties) {
        this.properties = Stream.of(properties).sorted(Comparator.comparing(Property::getName)).toList();
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (Property<?> p : this.properties) values.put(p, p.getPossibleValues().getFirst());
        defaultState = new BlockState(this, values);
    }

    protected <T extends Comparable<T>> Block with(Property<T> p, T value) {
        defaultState = defaultState.setValue(p, value);
        return this;
    }

    protected Block push(PushReaction reaction) {
        push = reaction;
        return this;
    }

    /** Not a full opaque cube: lets sky light through and carries no power. */
    protected Block open() {
        occludes = false;
        return this;
    }

    protected Block light(int level) {
        light = level;
        return this;
    }

    protected Block fluid(FluidState state) {
        fluid = state;
        return open().push(PushReaction.DESTROY);
    }

    protected Block signal(Signal s) {
        signal = s;
        return this;
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    public List<Property<?>> getProperties() {
        return properties;
    }

    public PushReaction getPushReaction() {
        return push;
    }

    public boolean canOcclude() {
        return occludes;
    }

    /**
     * One light level for the whole block in this stub, whatever the state; in Minecraft emission
     * is chosen per state, so a furnace, redstone ore or redstone lamp gives light only while lit.
     */
    public int getLightEmission() {
        return light;
    }

    public FluidState getFluidState() {
        return fluid;
    }

    public boolean isSignalSource() {
        return signal != null;
    }

    public int getSignal(BlockState state, Direction d, boolean strong) {
        return signal == null ? 0 : signal.get(state, d, strong);
    }

    public String getDescriptionId() {
        Identifier id = BuiltInRegistries.BLOCK.getKey(this);
        return "block." + id.getNamespace() + "." + id.getPath();
    }

    public MutableComponent getName() {
        return Component.translatable(getDescriptionId());
    }

    /** The item registered under the block's id, or air. */
    public Item asItem() {
        return BuiltInRegistries.ITEM.getValue(BuiltInRegistries.BLOCK.getKey(this));
    }

    @Override
    public String toString() {
        return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}";
    }
}
