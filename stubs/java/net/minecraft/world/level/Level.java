// Stand-in for Minecraft's Level: a dimension's blocks (stored by chunk), with redstone power, light and ray casts computed from them.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Level implements BlockGetter {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_end"));
    /**
     * Every dimension gets the overworld's range of -64 to 319 in this stub, unlike Minecraft,
     * where the nether and the end span 0 to 255 as their dimension types set.
     */
    private static final int MIN_Y = -64, HEIGHT = 384;
    private final ResourceKey<Level> dimension;
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    private final Map<BlockPos, Integer> lights = new HashMap<>();
    private final RegistryAccess registryAccess = new RegistryAccess();
    private final Scoreboard scoreboard = new Scoreboard();

    protected Level(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    /**
     * A fixed set in this stub, unlike Minecraft, which takes the enabled features from the
     * world's data.
     */
    public FeatureFlagSet enabledFeatures() {
        return FeatureFlagSet.of("vanilla");
    }

    public int getMinY() {
        return MIN_Y;
    }

    public int getMaxY() {
        return MIN_Y + HEIGHT - 1;
    }

    /** True once a block was set in the chunk or the chunk was asked for. */
    public boolean hasChunk(int cx, int cz) {
        return chunks.containsKey(key(cx, cz));
    }

    public LevelChunk getChunk(int cx, int cz) {
        return chunks.computeIfAbsent(key(cx, cz), k -> new LevelChunk(MIN_Y >> 4, HEIGHT >> 4));
    }

    private static long key(int cx, int cz) {
        return ((long) cx << 32) | (cz & 0xFFFFFFFFL);
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        LevelChunk chunk = pos.getY() < MIN_Y || pos.getY() > getMaxY() ? null : chunks.get(key(pos.getX() >> 4, pos.getZ() >> 4));
        return chunk == null ? Blocks.AIR.defaultBlockState() : chunk.getBlockState(pos);
    }

    /** Stores the state as it is (no neighbour updates); false when outside the height or unchanged. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // The flags argument is ignored in this stub, whereas Minecraft reads it to choose
        // neighbour updates and client syncing.
        if (pos.getY() < MIN_Y || pos.getY() > getMaxY()) return false;
        BlockState old = getChunk(pos.getX() >> 4, pos.getZ() >> 4).setBlockState(pos, state);
        if (state.getLightEmission() > 0) lights.put(pos.immutable(), state.getLightEmission());
        else lights.remove(pos);
        return !old.equals(state);
    }

    /** Power reaching {@code pos.relative(d.getOpposite())} from the block at {@code pos}; a conductor also passes on the strong power it gets. */
    public int getSignal(BlockPos pos, Direction d) {
        BlockState s = getBlockState(pos);
        int own = s.getSignal(this, pos, d);
        return s.isRedstoneConductor(this, pos) ? Math.max(own, getDirectSignalTo(pos)) : own;
    }

    public boolean hasSignal(BlockPos pos, Direction d) {
        return getSignal(pos, d) > 0;
    }

    public int getDirectSignalTo(BlockPos pos) {
        int best = 0;
        for (Direction d : Direction.values()) best = Math.max(best, getBlockState(pos.relative(d)).getDirectSignal(this, pos.relative(d), d));
        return best;
    }

    public int getBestNeighborSignal(BlockPos pos) {
        int best = 0;
        for (Direction d : Direction.values()) best = Math.max(best, getSignal(pos.relative(d), d));
        return best;
    }

    /**
     * Block light: the brightest emitter's level less its Manhattan distance (walls not counted). Sky light: 15 in the
     * overworld unless an opaque block is at or above the position, else 0.
     */
    public int getBrightness(LightLayer layer, BlockPos pos) {
        if (layer == LightLayer.BLOCK) {
            int best = 0;
            for (var e : lights.entrySet()) best = Math.max(best, e.getValue() - e.getKey().distManhattan(pos));
            return best;
        }
        if (!dimension.equals(OVERWORLD)) return 0;
        for (int y = Math.max(pos.getY(), MIN_Y); y <= getMaxY(); y++) {
            if (getBlockState(new BlockPos(pos.getX(), y, pos.getZ())).canOcclude()) return 0;
        }
        return 15;
    }

    /** The first block (not air, not fluid) on the segment, hit on the face the segment enters by; a miss at {@code to} otherwise. */
    public BlockHitResult clip(Vec3 from, Vec3 to) {
        Vec3 d = to.subtract(from);
        int steps = Math.max(1, (int) (d.length() * 100));
        BlockPos prev = BlockPos.containing(from);
        for (int i = 0; i <= steps; i++) {
            Vec3 p = from.add(d.scale((double) i / steps));
            BlockPos pos = BlockPos.containing(p);
            BlockState s = getBlockState(pos);
            if (!s.isAir() && s.getFluidState().isEmpty()) {
                Direction face = Direction.fromDelta(prev.getX() - pos.getX(), prev.getY() - pos.getY(), prev.getZ() - pos.getZ());
                return new BlockHitResult(p, face == null ? Direction.UP : face, pos, i == 0);
            }
            prev = pos;
        }
        return BlockHitResult.miss(to, Direction.UP, BlockPos.containing(to));
    }
}
