// Stand-in for Minecraft's Util: the game's millisecond clock, moved on 50 ms by each client tick.
package net.minecraft.util;

public final class Util {
    private static volatile long millis = System.nanoTime() / 1_000_000L;

    public static long getMillis() {
        // Fixed between ticks and advanced 50 ms only by tickClock, unlike Minecraft's
        // Util.getMillis, which follows the real-time clock.
        return millis;
    }

    /** One client tick has passed (called by the stand-in Minecraft). */
    public static void tickClock() {
        millis += 50;
    }
}
