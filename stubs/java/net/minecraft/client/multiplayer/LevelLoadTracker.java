// Stand-in for Minecraft's LevelLoadTracker: the progress of loading the world's chunks around the player.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.progress.ChunkLoadStatusView;

import org.jspecify.annotations.Nullable;

public class LevelLoadTracker {
    private float progress = -1;
    private int radius;

    /** The loader reports: {@code progress} 0..1 of the chunks within {@code radius} are ready. */
    public void update(float progress, int radius) {
        this.progress = progress;
        this.radius = radius;
    }

    public boolean hasProgress() {
        return progress >= 0;
    }

    public float serverProgress() {
        return Math.max(0, progress);
    }

    public @Nullable ChunkLoadStatusView statusView() {
        if (radius <= 0) return null;
        int r = radius;
        float done = progress;
        return new ChunkLoadStatusView() {
            public int radius() {
                return r;
            }

            public boolean isLoaded(int x, int z) {
                return Math.max(Math.abs(x), Math.abs(z)) <= done * r;
            }
        };
    }
}
