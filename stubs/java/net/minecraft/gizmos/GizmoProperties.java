// Stand-in for Minecraft's GizmoProperties: options of one recorded gizmo.
package net.minecraft.gizmos;

public final class GizmoProperties {
    private final String line;
    private boolean alwaysOnTop;

    GizmoProperties(String line) {
        this.line = line;
    }

    public GizmoProperties setAlwaysOnTop() {
        alwaysOnTop = true;
        return this;
    }

    @Override
    public String toString() {
        return alwaysOnTop ? line + " on-top" : line;
    }
}
