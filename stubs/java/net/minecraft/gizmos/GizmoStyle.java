// Stand-in for Minecraft's GizmoStyle: stroke colour and width, fill colour of a world gizmo.
package net.minecraft.gizmos;

public record GizmoStyle(int stroke, float strokeWidth, int fill) {
    public static GizmoStyle stroke(int argb, float width) {
        return new GizmoStyle(argb, width, 0);
    }

    public static GizmoStyle fill(int argb) {
        return new GizmoStyle(0, 0f, argb);
    }

    public static GizmoStyle strokeAndFill(int strokeArgb, float strokeWidth, int fillArgb) {
        return new GizmoStyle(strokeArgb, strokeWidth, fillArgb);
    }

    @Override
    public String toString() {
        return "stroke " + Gizmos.hex(stroke) + " " + Gizmos.num(strokeWidth) + " fill " + Gizmos.hex(fill);
    }
}
