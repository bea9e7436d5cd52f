// Stand-in for Minecraft's TextGizmo: the style of a billboard text in the world.
package net.minecraft.gizmos;

public final class TextGizmo {
    public record Style(int color, float scale) {
        public static Style forColorAndCentered(int argb) {
            return new Style(argb, 1f);
        }

        public Style withScale(float s) {
            return new Style(color, s);
        }
    }
}
