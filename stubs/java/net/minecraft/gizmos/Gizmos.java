// Stand-in for Minecraft's Gizmos: world debug shapes, recorded as "gizmo <kind> ..." lines until the next clear().
package net.minecraft.gizmos;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Line formats (numbers in world units, colours #AARRGGBB; " on-top" appended after setAlwaysOnTop()):
 * {@code gizmo cuboid X0 Y0 Z0 X1 Y1 Z1 stroke #C W fill #C}, {@code gizmo line X0 Y0 Z0 X1 Y1 Z1 #C W},
 * {@code gizmo arrow X0 Y0 Z0 X1 Y1 Z1 #C W}, {@code gizmo point X Y Z #C SIZE},
 * {@code gizmo circle X Y Z R stroke #C W fill #C}, {@code gizmo text X Y Z #C SCALE <text>}.
 */
public final class Gizmos {
    private static final List<GizmoProperties> RECORDED = new ArrayList<>();

    public static synchronized void clear() {
        RECORDED.clear();
    }

    public static synchronized List<String> lines() {
        return RECORDED.stream().map(GizmoProperties::toString).toList();
    }

    private static synchronized GizmoProperties add(String line) {
        GizmoProperties p = new GizmoProperties("gizmo " + line);
        RECORDED.add(p);
        return p;
    }

    static String hex(int argb) {
        return String.format("#%08X", argb);
    }

    static String num(double v) {
        if (v == Math.rint(v) && Math.abs(v) < 1e15) return Long.toString((long) v);
        return java.math.BigDecimal.valueOf(Math.round(v * 1000) / 1000.0).stripTrailingZeros().toPlainString();
    }

    private static String xyz(double x, double y, double z) {
        return num(x) + " " + num(y) + " " + num(z);
    }

    private static String xyz(Vec3 v) {
        return xyz(v.x, v.y, v.z);
    }

    public static GizmoProperties cuboid(AABB box, GizmoStyle style) {
        return add("cuboid " + xyz(box.minX, box.minY, box.minZ) + " " + xyz(box.maxX, box.maxY, box.maxZ) + " " + style);
    }

    public static GizmoProperties cuboid(BlockPos pos, float inflate, GizmoStyle style) {
        return cuboid(new AABB(pos.getX() - inflate, pos.getY() - inflate, pos.getZ() - inflate,
                pos.getX() + 1 + inflate, pos.getY() + 1 + inflate, pos.getZ() + 1 + inflate), style);
    }

    public static GizmoProperties line(Vec3 from, Vec3 to, int argb, float width) {
        return add("line " + xyz(from) + " " + xyz(to) + " " + hex(argb) + " " + num(width));
    }

    public static GizmoProperties arrow(Vec3 from, Vec3 to, int argb, float width) {
        return add("arrow " + xyz(from) + " " + xyz(to) + " " + hex(argb) + " " + num(width));
    }

    public static GizmoProperties point(Vec3 pos, int argb, float size) {
        return add("point " + xyz(pos) + " " + hex(argb) + " " + num(size));
    }

    public static GizmoProperties circle(Vec3 center, float radius, GizmoStyle style) {
        return add("circle " + xyz(center) + " " + num(radius) + " " + style);
    }

    public static GizmoProperties billboardText(String text, Vec3 pos, TextGizmo.Style style) {
        return add("text " + xyz(pos) + " " + hex(style.color()) + " " + num(style.scale()) + " " + text);
    }

    /** Text above the block's top centre; line 0 lowest, each further line 0.25 higher. */
    public static GizmoProperties billboardTextOverBlock(String text, BlockPos pos, int line, int argb, float scale) {
        return add("text " + xyz(pos.getX() + 0.5, pos.getY() + 1.5 + line * 0.25, pos.getZ() + 0.5) + " " + hex(argb) + " " + num(scale) + " " + text);
    }
}
