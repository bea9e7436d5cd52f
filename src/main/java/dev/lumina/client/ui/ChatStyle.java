package dev.lumina.client.ui;

import dev.lumina.client.LuminaClient;

import net.minecraft.client.gui.GuiGraphicsExtractor;

import org.joml.Matrix3x2f;
import org.joml.Vector2f;

/**
 * Recolours the vanilla chat panel to the Lumina design: the bounding
 * box of every recorded panel fill is collected, then the whole region
 * is repainted with the Theme panel.
 *
 * Alpha <= 2 means chat is hidden or fully faded: the repaint is
 * skipped.
 */
public final class ChatStyle {

    /**
     * Bounds gathered from record calls since the last begin.
     */
    private static float x0, y0, x1, y1;
    private static int alpha;
    private static boolean any;

    // the frame currently being repainted
    private static float lx0, ly0, lx1, ly1;
    private static int lastAlpha;
    private static boolean lastAny;

    private ChatStyle() {
    }

    public static boolean enabled() {
        return LuminaClient.config().modernChat;
    }

    /**
     * Grows the recorded panel bounds by one fill and keeps the highest
     * alpha seen.
     */
    public static void record(Matrix3x2f pose, int ax, int ay, int bx, int by, int color) {
        // Transformed to screen space, so bounds reflect any scaling or translation applied to
        // chat.
        Vector2f a = pose.transformPosition(ax, ay, new Vector2f());
        Vector2f b = pose.transformPosition(bx, by, new Vector2f());
        float minX = Math.min(a.x, b.x);
        float minY = Math.min(a.y, b.y);
        float maxX = Math.max(a.x, b.x);
        float maxY = Math.max(a.y, b.y);
        // The first fill after begin starts a new box and resets alpha.
        if (!any) {
            x0 = minX;
            y0 = minY;
            x1 = maxX;
            y1 = maxY;
            alpha = 0;
            any = true;
        } else {
            x0 = Math.min(x0, minX);
            y0 = Math.min(y0, minY);
            x1 = Math.max(x1, maxX);
            y1 = Math.max(y1, maxY);
        }
        // Top byte of ARGB, unsigned shift so opaque colours give 255, not a negative.
        alpha = Math.max(alpha, color >>> 24);
    }

    /** Repaint the recorded panel over the vanilla geometry. */
    public static void begin(GuiGraphicsExtractor g, boolean focused) {
        // Snapshots the recorded bounds, then clears any so the next record starts a fresh box.
        lx0 = x0;
        ly0 = y0;
        lx1 = x1;
        ly1 = y1;
        lastAlpha = alpha;
        lastAny = any;
        any = false;
        if (!lastAny || lastAlpha <= 2) {
            return;
        }
        // Alpha 128 gives 0.75; 170 and above reach full opacity.
        float fade = Math.min(1f, (lastAlpha / 255f) * 1.5F);
        // recorded bounds padded to the panel's outline
        int px0 = Math.round(lx0) + 1;
        int py0 = Math.round(ly0) - 3;
        int px1 = Math.round(lx1) + 2;
        int py1 = Math.round(ly1) + 3;
        Theme.panel(g, px0, py0, px1, py1, Theme.withAlpha(0xFF0C0C14, fade));
        Theme.ring(g, px0, py0, px1, py1, focused
                ? Theme.withAlpha(0x668B5CF6, fade)
                : Theme.withAlpha(0x22FFFFFF, fade));
        // quiet accent rail — the panel's identity thread
        g.fill(px0 + 1, py0 + 5, px0 + 2, py1 - 5, Theme.withAlpha(0xAA8B5CF6, fade));
    }

}
