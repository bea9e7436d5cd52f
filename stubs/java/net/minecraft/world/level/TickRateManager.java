// Stand-in for Minecraft's TickRateManager: the level's ticks per second (20 unless the server says otherwise).
package net.minecraft.world.level;

public class TickRateManager {
    private float tickrate = 20;

    public float tickrate() {
        return tickrate;
    }

    public void setTickRate(float tickrate) {
        this.tickrate = tickrate;
    }
}
