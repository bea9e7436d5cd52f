// Stand-in for Minecraft's LevelChunk: a 16x16 column of sections from the level's bottom to its top.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk {
    private final int minSection;
    private final LevelChunkSection[] sections;

    public LevelChunk(int minSection, int sectionCount) {
        this.minSection = minSection;
        sections = new LevelChunkSection[sectionCount];
        for (int i = 0; i < sectionCount; i++) sections[i] = new LevelChunkSection();
    }

    public LevelChunkSection[] getSections() {
        return sections;
    }

    public int getSectionYFromSectionIndex(int index) {
        return index + minSection;
    }

    public BlockState getBlockState(BlockPos pos) {
        // A y outside the chunk throws here; Minecraft returns air.
        return sections[(pos.getY() >> 4) - minSection].getBlockState(pos.getX() & 15, pos.getY() & 15, pos.getZ() & 15);
    }

    public BlockState setBlockState(BlockPos pos, BlockState state) {
        return sections[(pos.getY() >> 4) - minSection].setBlockState(pos.getX() & 15, pos.getY() & 15, pos.getZ() & 15, state);
    }
}
