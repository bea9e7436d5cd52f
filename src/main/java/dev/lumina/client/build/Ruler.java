/*
 * A two-point block ruler: mark() cycles through setting the first point, setting the second point
 * and starting over, and clears both points when the crosshair is not on a block. distance() and
 * size() read the same two static fields, and set() can overwrite both points at once. tick()
 * clears both points when there is no level and otherwise draws each set point, plus a line
 * between them once the second is set.
 */
package dev.lumina.client.build;

import dev.lumina.client.ui.Theme;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.gizmos.GizmoStyle;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Builder's tape: mark two blocks and get the distance and the size of the
 * box they span. The marks are kept locally.
 */
public final class Ruler {
    private static @Nullable BlockPos start;
    private static @Nullable BlockPos end;

    private Ruler() {}

    public static @Nullable BlockPos a() {
        return start;
    }

    public static @Nullable BlockPos b() {
        return end;
    }

    /** Marks the looked-at block: the first mark, then the second, then a new first; clears when not aiming at a block. */
    public static void mark(Minecraft mc) {
        if (mc.player == null) return;
        if (mc.hitResult instanceof BlockHitResult hit && hit.getType() == HitResult.Type.BLOCK) {
            BlockPos pos = hit.getBlockPos();
            // A first mark starts a new pair whenever none exists or a pair is already complete,
            // so a third click begins a fresh measurement.
            if (start == null || end != null) {
                start = pos;
                end = null;
                mc.player.sendOverlayMessage(Component.translatable("lumina.ruler.a", pos.toShortString()));
            } else {
                end = pos;
                mc.player.sendOverlayMessage(Component.translatable("lumina.ruler.b", pos.toShortString(),
                        String.format("%.2f", distance())));
            }
        } else {
            start = null;
            end = null;
            mc.player.sendOverlayMessage(Component.translatable("lumina.ruler.cleared"));
        }
    }

    public static void set(@Nullable BlockPos first, @Nullable BlockPos second) {
        start = first;
        end = second;
    }

    public static double distance() {
        // This is the Euclidean distance between the block positions, so (0,0,0) to (3,4,0) gives
        // 5; it is 0 while either mark is missing.
        return start == null || end == null ? 0 : Math.sqrt(start.distSqr(end));
    }

    public static int[] size() {
        // Sizes are inclusive block counts per axis: one block marked twice gives 1×1×1, and
        // (0,0,0) to (3,4,0) gives 4×5×1.
        if (start == null || end == null) return new int[]{0, 0, 0};
        return new int[]{
                Math.abs(start.getX() - end.getX()) + 1,
                Math.abs(start.getY() - end.getY()) + 1,
                Math.abs(start.getZ() - end.getZ()) + 1
        };
    }

    public static void tick(Minecraft mc) {
        // Losing the level, for example on leaving a world, drops both marks so they do not carry
        // into the next world.
        if (mc.level == null) {
            start = null;
            end = null;
            return;
        }
        if (start != null) {
            // The gizmos are emitted again on every tick so the marks stay visible; the first mark
            // is yellow and the second orange.
            Gizmos.cuboid(start, 0.02f, GizmoStyle.strokeAndFill(Theme.YELLOW, 2f, 0x33FACC15)).setAlwaysOnTop();
        }
        if (end != null) {
            Gizmos.cuboid(end, 0.02f, GizmoStyle.strokeAndFill(0xFFF97316, 2f, 0x33F97316)).setAlwaysOnTop();
            Gizmos.line(Vec3.atCenterOf(start), Vec3.atCenterOf(end), Theme.YELLOW, 2.5f).setAlwaysOnTop();
        }
    }
}
