/*
 * Calls Zoom, Ruler, Freecam and TpsTracker directly and checks their numbers, advancing the game
 * clock with Util.tickClock and using real sleeps for TPS. The tools hold static state, so each
 * test first drives that state to a known point instead of relying on a fresh start.
 */
package dev.lumina.client.build;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.lumina.client.hud.TpsTracker;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Util;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** The rules the build tools rest on: zoom bounds and smoothing, ruler measures, freecam flight, TPS sampling. */
class BuildRulesTest {

    @Test
    void zoomTargetStaysWithinBoundsAndTheFactorChasesIt() {
        // Twenty steps out reach the lower bound of 2 from wherever earlier tests left the target.
        for (int i = 0; i < 20; i++) Zoom.scroll(-1);
        assertEquals(2f, Zoom.target());
        Zoom.scroll(1);
        assertEquals(2.5f, Zoom.target());
        Zoom.scroll(0); // zero counts as zooming out
        assertEquals(2f, Zoom.target());
        for (int i = 0; i < 20; i++) Zoom.scroll(1);
        // Twenty steps in reach the cap of 30.
        assertEquals(30f, Zoom.target());

        Minecraft mc = new Minecraft();
        mc.joinWorld(new ServerData("s", "play.example.net", ServerData.Type.OTHER), null);
        Zoom.setHeld(true);
        Util.tickClock();
        float start = Zoom.factor();
        assertEquals(start, Zoom.factor()); // the same millisecond moves nothing
        Util.tickClock();
        assertEquals(start + (30 - start) * 0.7f, Zoom.factor(), 1e-3); // 50 ms: 70% of the way
        for (int i = 0; i < 20; i++) Util.tickClock();
        assertEquals(30f, Zoom.factor()); // a long gap is capped, then it snaps onto the goal
        Zoom.setHeld(false);
        Util.tickClock();
        // Once released the goal is 1, so one 50 ms step from 30 gives 30 + (1 - 30) * 0.7 = 9.7.
        assertEquals(9.7f, Zoom.factor(), 1e-3);
        assertEquals(9.7f, Zoom.currentFactor(), 1e-3);
    }

    @Test
    void rulerMeasuresStraightDistanceAndInclusiveSize() {
        Ruler.set(new BlockPos(0, 0, 0), null);
        assertEquals(0, Ruler.distance());
        assertArrayEquals(new int[] {0, 0, 0}, Ruler.size());
        Ruler.set(new BlockPos(0, 0, 0), new BlockPos(3, 4, 0));
        assertEquals(5, Ruler.distance(), 1e-9);
        // Sizes count blocks inclusively: 0 to 3 is 4, 0 to 4 is 5, and a single layer is 1.
        assertArrayEquals(new int[] {4, 5, 1}, Ruler.size());
        Ruler.set(new BlockPos(5, 70, -2), new BlockPos(-3, 64, 4));
        // Differences of 8, 6 and 6 give sqrt(64 + 36 + 36); the inclusive sizes are 9, 7 and 7.
        assertEquals(Math.sqrt(136), Ruler.distance(), 1e-9);
        assertArrayEquals(new int[] {9, 7, 7}, Ruler.size());
    }

    @Test
    void freecamFliesAlongItsYawAndLetsGoWhenThePlayerDies() throws Exception {
        Minecraft mc = new Minecraft();
        mc.joinWorld(null, IntegratedServer.open(mc, "FreecamRules"));
        mc.player.setPos(0, 64, 0);
        Freecam.toggle(mc);
        assertTrue(Freecam.active());
        // The deltas scale by 0.15 degrees: 600 gives 90 of yaw, while 1000 would be 150 of pitch.
        Freecam.turn(600, 1000); // yaw +90, pitch held at 90
        assertEquals(90f, Freecam.yaw());
        assertEquals(90f, Freecam.pitch());
        mc.options.keyUp.setDown(true);
        Freecam.tick(mc); // facing 90 degrees, forward is -X
        // The camera starts at eye height, 64 + 1.62, and one tick forward moves it 0.55.
        assertVec(-0.55, 65.62, 0, Freecam.position(1));
        mc.options.keyLeft.setDown(true);
        mc.options.keySprint.setDown(true);
        Freecam.tick(mc); // diagonal, no faster than 1.375 a tick
        double d = 1.375 / Math.sqrt(2);
        // Sprint speed 1.375 split over two axes is about 0.972 on each, so the diagonal is no
        // longer than a straight step.
        assertVec(-0.55 - d, 65.62, d, Freecam.position(1));
        // position(0.5) lies halfway between the last two ticks.
        assertVec(-0.55 - d / 2, 65.62, d / 2, Freecam.position(0.5f));
        // The player stays where it stood while the camera flies.
        assertVec(0, 64, 0, mc.player.position());
        mc.player.setHealth(0);
        Freecam.tick(mc);
        assertFalse(Freecam.active());
    }

    private static void assertVec(double x, double y, double z, Vec3 v) {
        assertArrayEquals(new double[] {x, y, z}, new double[] {v.x, v.y, v.z}, 1e-4, v::toString);
    }

    @Test
    void tpsSamplesOnlyPlausibleIntervals() throws Exception {
        new Minecraft(); // no integrated server: the rate comes from the time packets
        TpsTracker.reset();
        TpsTracker.onTimePacket(0);
        assertEquals(-1, TpsTracker.tps()); // the first packet only sets the baseline
        Thread.sleep(600);
        TpsTracker.onTimePacket(6); // 6 ticks in 0.6 s: 10
        TpsTracker.onTimePacket(8); // under 0.5 s: not sampled
        Thread.sleep(600);
        TpsTracker.onTimePacket(400); // 200 ticks or more: not sampled
        Thread.sleep(600);
        TpsTracker.onTimePacket(500); // 100 ticks in 0.6 s: capped at 20
        // The two kept samples, 10 and 20, average to 15.
        assertEquals(15, TpsTracker.tps(), 0.3);
        TpsTracker.reset();
        assertEquals(-1, TpsTracker.tps());
    }
}
