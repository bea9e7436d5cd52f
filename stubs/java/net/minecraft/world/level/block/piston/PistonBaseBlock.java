// Stand-in for Minecraft's PistonBaseBlock: a piston or sticky piston, and the rule for what a piston may move.
package net.minecraft.world.level.block.piston;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class PistonBaseBlock extends Block {
    public static final EnumProperty<Direction> FACING = BlockStateProperties.FACING;
    public static final BooleanProperty EXTENDED = BlockStateProperties.EXTENDED;

    public PistonBaseBlock() {
        super(FACING, EXTENDED);
    }

    /**
     * Whether {@code state} at {@code pos} can be moved one block along {@code move}: never out of the world's
     * height, never an extended piston or an immovable block; blocks that pop only when {@code allowDestroy};
     * push-only blocks only when moved the way the piston faces.
     */
    public static boolean isPushable(BlockState state, Level level, BlockPos pos, Direction move, boolean allowDestroy, Direction pistonFacing) {
        // No world border check in this stub, unlike Minecraft, which also refuses a block outside
        // the border; hardness is not read, so unbreakable blocks stay put only through their
        // BLOCK reaction.
        int y = pos.getY(), to = pos.relative(move).getY();
        if (y < level.getMinY() || y > level.getMaxY() || to < level.getMinY() || to > level.getMaxY()) return false;
        if (state.getBlock() instanceof PistonBaseBlock) return !state.getValue(EXTENDED);
        return switch (state.getPistonPushReaction()) {
            case BLOCK -> false;
            case DESTROY -> allowDestroy;
            case PUSH_ONLY -> move == pistonFacing;
            default -> true;
        };
    }
}
