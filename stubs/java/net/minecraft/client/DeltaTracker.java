// Stand-in for Minecraft's DeltaTracker: the partial tick of the frame being drawn (frames are drawn on whole ticks).
package net.minecraft.client;

public class DeltaTracker {
    public float getGameTimeDeltaPartialTick(boolean ignoreFrozen) {
        // Always 1 in this stub, unlike the game, which returns the fraction of a tick passed
        // since the last one.
        return 1f;
    }
}
