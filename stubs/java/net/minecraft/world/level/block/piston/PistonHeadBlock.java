// Stand-in for Minecraft's PistonHeadBlock: the arm of an extended piston.
package net.minecraft.world.level.block.piston;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class PistonHeadBlock extends Block {
    public static final EnumProperty<Direction> FACING = BlockStateProperties.FACING;

    public PistonHeadBlock() {
        super(FACING, BlockStateProperties.SHORT, BlockStateProperties.PISTON_TYPE);
    }
}
