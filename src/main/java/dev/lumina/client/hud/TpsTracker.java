/*
 * Estimates server ticks per second. In singleplayer, TPS comes from the integrated server's
 * average tick time. Otherwise a non-negative rate reported through LuminaServer is used. Failing
 * both, TPS is the mean of up to eight samples taken from how far game time advances between time
 * packets, measured against wall-clock time. reset drops the samples and the baseline, so the next
 * packet only starts a new interval.
 */
package dev.lumina.client.hud;

import dev.lumina.client.net.LuminaServer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;

public final class TpsTracker {

    private static final int SAMPLES = 8;

    /**
     * Ring buffer written at index; count caps at SAMPLES once it wraps.
     */
    private static final double[] samples = new double[SAMPLES];

    private static int count;

    private static int index;

    private static long lastGameTime = -1;

    private static long lastNanos;

    private TpsTracker() {}

    /** Records the game time of a time packet to estimate the server's tick rate. */
    public static void onTimePacket(long gameTime) {
        long now = System.nanoTime();
        if (lastGameTime >= 0) {
            long ticks = gameTime - lastGameTime;
            double seconds = (now - lastNanos) / 1.0e9;
            // Only plausible intervals are sampled.
            if (ticks > 0 && ticks < 200 && seconds > 0.5 && seconds < 10.0) {
                // Example: 40 ticks over 2.0 s gives 20, and 30 ticks over 2.0 s gives 15; results
                // above 20 are capped.
                samples[index] = Math.min(20.0, ticks / seconds);
                index = (index + 1) % SAMPLES;
                count = Math.min(count + 1, SAMPLES);
            }
        }
        // The baseline moves even when the interval is rejected, so the next sample is measured
        // from this packet.
        lastGameTime = gameTime;
        lastNanos = now;
    }

    public static void reset() {
        // The array is not cleared; count = 0 makes tps ignore the stale values, and lastGameTime
        // = -1 keeps lastNanos from being used.
        count = 0;
        index = 0;
        lastGameTime = -1;
    }

    /** TPS, or -1 when there are no samples. */
    public static double tps() {
        if (Minecraft.getInstance().getSingleplayerServer() != null) {
            double mspt = mspt();
            // A non-positive mspt reads as 20; e.g. 62.5 mspt gives 1000 / 62.5 = 16.
            return mspt <= 0.0 ? 20.0 : Math.min(20.0, 1000.0 / mspt);
        }
        // A server-reported rate takes precedence over the packet-rate estimate.
        if (LuminaServer.tps() >= 0) return LuminaServer.tps();
        if (count == 0) return -1.0;
        double sum = 0.0;
        // Only the first count slots hold data, and the mean does not depend on their order.
        for (int i = 0; i < count; i++) sum += samples[i];
        return sum / count;
    }

    /** Milliseconds per tick. */
    public static double mspt() {
        IntegratedServer server = Minecraft.getInstance().getSingleplayerServer();
        if (server != null) return server.getAverageTickTimeNanos() / 1_000_000.0;
        return LuminaServer.mspt();
    }

    public static int color(double tps) {
        // -1 (no data) gets grey; 19 and up and 15 and up pick the two better bands.
        if (tps < 0) return 0xFF9A9AB0;
        if (tps >= 19.0) return 0xFF86EFAC;
        if (tps >= 15.0) return 0xFFFDE68A;
        return 0xFFFCA5A5;
    }
}
