// Stand-in for Minecraft's PistonStructureResolver: works out which blocks a piston moves and which it breaks.
package net.minecraft.world.level.block.piston;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.PushReaction;

/**
 * Rules: the line of blocks in front moves as long as every block in it is movable and there are at most
 * {@link #MAX_PUSH_DEPTH}; a block that pops ends the line and is broken; slime and honey blocks drag the
 * movable blocks touching them (slime and honey do not stick to each other), and those count too.
 */
public class PistonStructureResolver {
    public static final int MAX_PUSH_DEPTH = 12;
    private final Level level;
    private final BlockPos piston, start;
    private final Direction facing, move;
    private final boolean extending;
    private final List<BlockPos> toPush = new ArrayList<>(), toDestroy = new ArrayList<>();

    public PistonStructureResolver(Level level, BlockPos piston, Direction facing, boolean extending) {
        this.level = level;
        this.piston = piston;
        this.facing = facing;
        this.extending = extending;
        move = extending ? facing : facing.getOpposite();
        start = extending ? piston.relative(facing) : piston.relative(facing, 2);
    }

    public boolean resolve() {
        toPush.clear();
        toDestroy.clear();
        BlockState first = level.getBlockState(start);
        if (!PistonBaseBlock.isPushable(first, level, start, move, false, facing)) {
            if (extending && first.getPistonPushReaction() == PushReaction.DESTROY) {
                toDestroy.add(start);
                return true;
            }
            return false;
        }
        if (!addLine(start, move)) return false;
        // The list grows while it is walked: blocks dragged by a sticky block are checked in turn.
        for (int i = 0; i < toPush.size(); i++) {
            if (sticky(level.getBlockState(toPush.get(i))) && !addBranches(toPush.get(i))) return false;
        }
        return true;
    }

    /** Adds the block at {@code origin} (reached from side {@code side}), what it drags behind it and the line it pushes. */
    private boolean addLine(BlockPos origin, Direction side) {
        BlockState state = level.getBlockState(origin);
        if (state.isAir() || origin.equals(piston) || toPush.contains(origin)
                || !PistonBaseBlock.isPushable(state, level, origin, move, false, side)) return true;
        if (toPush.size() + 1 > MAX_PUSH_DEPTH) return false;
        // A sticky block drags the chain of blocks stuck behind it (against the move).
        int behind = 0;
        while (sticky(state)) {
            BlockPos back = origin.relative(move.getOpposite(), behind + 1);
            BlockState b = level.getBlockState(back);
            if (b.isAir() || !sticks(state, b) || back.equals(piston)
                    || !PistonBaseBlock.isPushable(b, level, back, move, false, move.getOpposite())) break;
            state = b;
            if (toPush.size() + ++behind + 1 > MAX_PUSH_DEPTH) return false;
        }
        for (int k = behind; k >= 0; k--) toPush.add(origin.relative(move.getOpposite(), k));
        // Then the blocks in front, until air, a block already moving, a popping block, or a failure.
        for (BlockPos next = origin.relative(move); !toPush.contains(next); next = next.relative(move)) {
            BlockState s = level.getBlockState(next);
            if (s.isAir()) return true;
            if (next.equals(piston) || !PistonBaseBlock.isPushable(s, level, next, move, true, move)) return false;
            if (s.getPistonPushReaction() == PushReaction.DESTROY) {
                toDestroy.add(next);
                return true;
            }
            if (toPush.size() >= MAX_PUSH_DEPTH) return false;
            toPush.add(next);
        }
        return true;
    }

    private boolean addBranches(BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        for (Direction d : Direction.values()) {
            BlockPos n = pos.relative(d);
            if (d.getAxis() != move.getAxis() && sticks(state, level.getBlockState(n)) && !addLine(n, d)) return false;
        }
        return true;
    }

    private static boolean sticky(BlockState s) {
        return s.is(Blocks.SLIME_BLOCK) || s.is(Blocks.HONEY_BLOCK);
    }

    private static boolean sticks(BlockState a, BlockState b) {
        if (sticky(a) && sticky(b) && !a.is(b.getBlock())) return false;
        return sticky(a) || sticky(b);
    }

    public List<BlockPos> getToPush() {
        return toPush;
    }

    public List<BlockPos> getToDestroy() {
        return toDestroy;
    }
}
