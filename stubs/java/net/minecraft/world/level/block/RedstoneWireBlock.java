// Stand-in for Minecraft's RedStoneWire block (redstone dust): its power and side connections decide where it sends power.
package net.minecraft.world.level.block;

import static net.minecraft.world.level.block.state.properties.BlockStateProperties.*;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.RedstoneSide;
import net.minecraft.world.level.material.PushReaction;

public class RedstoneWireBlock extends Block {
    public static final IntegerProperty POWER = BlockStateProperties.POWER;

    /** A lone dust defaults to the cross shape (connected on all four sides). */
    public RedstoneWireBlock() {
        super(NORTH_REDSTONE, EAST_REDSTONE, SOUTH_REDSTONE, WEST_REDSTONE, POWER);
        // Unlike this stub, Minecraft's redstone wire has every side NONE in its default state and
        // takes the cross shape only when placed.
        for (var side : new Direction[] {Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST}) with(sideProperty(side), RedstoneSide.SIDE);
        open().push(PushReaction.DESTROY).signal(RedstoneWireBlock::power);
    }

    /** Dust powers the block below it and the blocks on its connected sides, never the one above. */
    private static int power(BlockState s, Direction d, boolean strong) {
        if (d == Direction.DOWN) return 0;
        return d == Direction.UP || s.getValue(sideProperty(d.getOpposite())) != RedstoneSide.NONE ? s.getValue(POWER) : 0;
    }

    private static EnumProperty<RedstoneSide> sideProperty(Direction d) {
        return switch (d) {
            case NORTH -> NORTH_REDSTONE;
            case EAST -> EAST_REDSTONE;
            case SOUTH -> SOUTH_REDSTONE;
            default -> WEST_REDSTONE;
        };
    }
}
