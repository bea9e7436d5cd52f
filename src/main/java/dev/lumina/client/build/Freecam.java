package dev.lumina.client.build;

import dev.lumina.client.net.LuminaServer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * A free-flying camera: the movement keys fly it and the rotation follows the
 * mouse. Only available while the server allows freecam.
 */
public final class Freecam {
    /** Base speed in blocks per tick, ~11 m/s. */
    private static final double SPEED = 0.55;
    /** Sprint key speed multiplier. */
    private static final double FAST = 2.5;

    private static boolean active;
    private static Vec3 pos = Vec3.ZERO;
    private static Vec3 prevPos = Vec3.ZERO;
    private static float yaw;
    private static float pitch;

    private Freecam() {}

    public static boolean active() {
        return active;
    }

    public static void toggle(Minecraft mc) {
        if (mc.player == null) return;
        // The permission is checked only when switching on. Switching off always works.
        if (!active && !LuminaServer.freecamAllowed()) {
            mc.player.sendOverlayMessage(Component.translatable("lumina.freecam.blocked"));
            return;
        }
        active = !active;
        if (active) {
            // Both positions start at the eye, so the first interpolated frame does not sweep in
            // from an old camera spot.
            pos = prevPos = mc.player.getEyePosition();
            yaw = mc.player.getYRot();
            pitch = mc.player.getXRot();
        }
        mc.player.sendOverlayMessage(Component.translatable(
                active ? "lumina.freecam.on" : "lumina.freecam.off"));
    }

    /** Ticks flight and lets go as soon as the permission, the world or the player is gone. */
    public static void tick(Minecraft mc) {
        if (!active) return;
        // Freecam turns itself off without a message when any of these goes away, and stays off
        // until toggled again.
        if (mc.player == null || mc.level == null || mc.player.isDeadOrDying() || !LuminaServer.freecamAllowed()) {
            active = false;
            return;
        }
        // Keep the last tick's position so that position(partialTicks) can interpolate between the
        // two ticks.
        prevPos = pos;

        Options opt = mc.options;
        double forward = (opt.keyUp.isDown() ? 1 : 0) - (opt.keyDown.isDown() ? 1 : 0);
        double strafe = (opt.keyLeft.isDown() ? 1 : 0) - (opt.keyRight.isDown() ? 1 : 0);
        double up = (opt.keyJump.isDown() ? 1 : 0) - (opt.keyShift.isDown() ? 1 : 0);
        double speed = SPEED * (opt.keySprint.isDown() ? FAST : 1.0);

        float rad = yaw * Mth.DEG_TO_RAD;
        double sin = Mth.sin(rad);
        double cos = Mth.cos(rad);
        // Rotate the key input by the yaw. At yaw 0, forward is +Z and left strafe is +X.
        Vec3 move = new Vec3(strafe * cos - forward * sin, up, forward * cos + strafe * sin);
        // A zero vector is skipped. Other input is normalized, so diagonals move exactly `speed`:
        // 0.55, or 1.375 while sprinting.
        if (move.lengthSqr() > 0) {
            pos = pos.add(move.normalize().scale(speed));
        }
    }

    /** Accumulates the mouse movement into the camera rotation. */
    public static void turn(double dx, double dy) {
        yaw += (float) dx * 0.15f;
        // Pitch is clamped so the camera cannot flip over. Yaw is left unbounded.
        pitch = Mth.clamp(pitch + (float) dy * 0.15f, -90, 90);
    }

    public static Vec3 position(float partialTicks) {
        return prevPos.lerp(pos, partialTicks);
    }

    public static float yaw() {
        return yaw;
    }

    public static float pitch() {
        return pitch;
    }
}
