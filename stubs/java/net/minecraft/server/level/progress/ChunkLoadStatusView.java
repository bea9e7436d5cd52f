// Stand-in for Minecraft's ChunkLoadStatusView: which chunks around the centre are loaded, for the loading map.
package net.minecraft.server.level.progress;

public interface ChunkLoadStatusView {
    int radius();

    /** Chunk offset from the centre, each in -radius..radius. */
    boolean isLoaded(int x, int z);
}
