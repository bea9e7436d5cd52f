/*
 * Holds the shared ARGB palette, the Inter font descriptions and the sprite identifiers, plus
 * static drawing and text helpers. Sprite, icon and hairline drawing temporarily scale the pose by
 * 1/guiScale and multiply coordinates by guiScale, so they land on whole device pixels; each push
 * is paired with a pop so the pose is restored for later draws. String text helpers build
 * Inter-styled components and route anything containing § through legacy, which turns formatting
 * codes into styled segments. fit, width, lerpColor and withAlpha supply the measuring and colour
 * math that the other UI classes use.
 */
package dev.lumina.client.ui;

import dev.lumina.client.LuminaClient;

import java.util.function.Function;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FontDescription;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.Identifier;

import org.joml.Matrix3x2fStack;

/**
 * Shared palette, Inter fonts and drawing primitives (sprite panels, rings, shadows, text)
 * used by the client's screens and HUD.
 */
public final class Theme {

    private Theme() {}

    // --- palette (ARGB) -------------------------------------------------
    public static final int VIOLET = 0xFF8B5CF6;
    public static final int VIOLET_LIGHT = 0xFFA78BFA;
    public static final int VIOLET_PALE = 0xFFC4B5FD;
    public static final int CYAN = 0xFF22D3EE;
    public static final int GREEN = 0xFF4ADE80;
    public static final int YELLOW = 0xFFFACC15;
    public static final int RED = 0xFFF87171;
    public static final int TEXT = 0xFFF4F4F8;
    public static final int TEXT_MUTED = 0xFFA1A1B5;
    public static final int TEXT_DIM = 0xFF686880;
    public static final int SURFACE = 0xF20E0E16;       // ~95% opaque
    public static final int SURFACE_2 = 0xFF181824;
    public static final int SURFACE_3 = 0xFF22222F;
    public static final int BORDER = 0x1CFFFFFF;        // ~11% white
    public static final int HUD_BG = 0xB80B0B12;

    // --- font -----------------------------------------------------------
    public static final FontDescription INTER = new FontDescription.Resource(LuminaClient.id("inter"));
    public static final FontDescription INTER_BOLD = new FontDescription.Resource(LuminaClient.id("inter_bold"));

    // --- raster UI sprites ----------------------------------------------
    private static final Identifier PANEL_S = LuminaClient.id("panel_s");
    private static final Identifier RING_S = LuminaClient.id("ring_s");
    private static final Identifier PANEL_L = LuminaClient.id("panel_l");
    private static final Identifier RING_L = LuminaClient.id("ring_l");
    private static final Identifier SHADOW = LuminaClient.id("shadow");

    /** One sprite stretched over the rect, drawn in device pixels and grown by expandPx on
        every side. Skips empty rects and fully transparent colors. */
    private static void sprite(GuiGraphicsExtractor g, Identifier id, int x0, int y0, int x1, int y1,
                               int color, int expandPx) {
        // The unsigned shift reads alpha, so a fully transparent colour or an empty or inverted
        // rect draws nothing.
        if (x1 <= x0 || y1 <= y0 || (color >>> 24) == 0) return;
        // With the pose scaled by 1/s, coordinates multiplied by s stay in place but snap to
        // device pixels. At scale 3, x 10..20 becomes 30..60, and expandPx 18 grows it by 6 GUI
        // pixels on each side.
        int s = Minecraft.getInstance().getWindow().getGuiScale();
        Matrix3x2fStack pose = g.pose();
        pose.pushMatrix();
        pose.scale(1f / s, 1f / s);
        g.blitSprite(RenderPipelines.GUI_TEXTURED, id,
                x0 * s - expandPx, y0 * s - expandPx,
                (x1 - x0) * s + expandPx * 2, (y1 - y0) * s + expandPx * 2, color);
        pose.popMatrix();
    }

    /** Icon sprite, tinted at draw time. */
    public static void icon(GuiGraphicsExtractor g, String name, int x, int y, int size, int color) {
        // Same device-pixel mapping as sprite, but for a square of size GUI pixels with no
        // expansion; only a zero alpha is skipped.
        if ((color >>> 24) == 0) return;
        int s = Minecraft.getInstance().getWindow().getGuiScale();
        Matrix3x2fStack pose = g.pose();
        pose.pushMatrix();
        pose.scale(1f / s, 1f / s);
        g.blitSprite(RenderPipelines.GUI_TEXTURED, LuminaClient.id("icon/" + name),
                x * s, y * s, size * s, size * s, color);
        pose.popMatrix();
    }

    public static void panel(GuiGraphicsExtractor g, int x0, int y0, int x1, int y1, int color) {
        sprite(g, PANEL_S, x0, y0, x1, y1, color, 0);
    }

    public static void ring(GuiGraphicsExtractor g, int x0, int y0, int x1, int y1, int color) {
        sprite(g, RING_S, x0, y0, x1, y1, color, 0);
    }

    public static void panelLarge(GuiGraphicsExtractor g, int x0, int y0, int x1, int y1, int color) {
        sprite(g, PANEL_L, x0, y0, x1, y1, color, 0);
    }

    public static void ringLarge(GuiGraphicsExtractor g, int x0, int y0, int x1, int y1, int color) {
        sprite(g, RING_L, x0, y0, x1, y1, color, 0);
    }

    /** Soft drop-shadow drawn behind a panel rect. */
    public static void shadow(GuiGraphicsExtractor g, int x0, int y0, int x1, int y1, int alpha) {
        // Shifted 2px down and grown by 18 device pixels on each side.
        sprite(g, SHADOW, x0, y0 + 2, x1, y1 + 2, alpha << 24, 18);
    }

    /**
     * Composes a standard window in the same order as the tab list: shadow, surface fill, then
     * border ring.
     */
    public static void window(GuiGraphicsExtractor g, int x0, int y0, int x1, int y1) {
        shadow(g, x0, y0, x1, y1, 0xB0);
        panelLarge(g, x0, y0, x1, y1, SURFACE);
        ringLarge(g, x0, y0, x1, y1, BORDER);
    }

    /** Rounded fill and its ring — aliases over the panel/ring primitives. */
    public static void rounded(GuiGraphicsExtractor g, int x0, int y0, int x1, int y1, int color) {
        panel(g, x0, y0, x1, y1, color);
    }

    public static void roundedOutline(GuiGraphicsExtractor g, int x0, int y0, int x1, int y1, int color) {
        ring(g, x0, y0, x1, y1, color);
    }

    /** Thin crisp hairline (divider) — 1px in device pixels, not blurry GUI pixels. */
    public static void hairline(GuiGraphicsExtractor g, int x0, int x1, int y, int color) {
        // The fill is exactly one device pixel tall, so at GUI scale 2 it is half a GUI pixel.
        int s = Minecraft.getInstance().getWindow().getGuiScale();
        Matrix3x2fStack pose = g.pose();
        pose.pushMatrix();
        pose.scale(1f / s, 1f / s);
        g.fill(x0 * s, y * s, x1 * s, y * s + 1, color);
        pose.popMatrix();
    }

    /** Status-light dot centred on (cx, cy). */
    public static void dot(GuiGraphicsExtractor g, int cx, int cy, int size, int color) {
        // The top-left is cx - size / 2 using integer division, so size 5 at cx 10 spans 8..13.
        panel(g, cx - size / 2, cy - size / 2, cx - size / 2 + size, cy - size / 2 + size, color);
    }

    /** Horizontal blend between two colors, drawn in up to 48 strips. */
    public static void horizontalGradient(GuiGraphicsExtractor g, int x0, int y0, int x1, int y1, int from, int to) {
        int width = x1 - x0;
        if (width <= 0) return;
        // Uses at most 48 strips. Integer division puts the strip edges so they tile the full
        // width, and each strip takes the colour at its midpoint: width 96 gives 48 strips of 2px,
        // the first at t = 0.5 / 48.
        int steps = Math.min(width, 48);
        for (int i = 0; i < steps; i++) {
            int sx0 = x0 + width * i / steps;
            int sx1 = x0 + width * (i + 1) / steps;
            g.fill(sx0, y0, sx1, y1, lerpColor(from, to, (i + 0.5f) / steps));
        }
    }

    // --- text -----------------------------------------------------------
    /** UI text in Inter; strings with legacy §-codes are parsed into styled segments. */
    public static MutableComponent ui(String text) {
        // Only strings containing § are parsed; the rest become one literal in Inter.
        if (text.indexOf('§') >= 0) return legacy(text, false);
        return Component.literal(text).withStyle(s -> s.withFont(INTER));
    }

    public static MutableComponent bold(String text) {
        if (text.indexOf('§') >= 0) return legacy(text, true);
        return Component.literal(text).withStyle(s -> s.withFont(INTER_BOLD));
    }

    // RGB values of the 16 legacy color codes, in ChatFormatting order.
    private static final int[] LEGACY_COLORS = {
            0x000000, 0x0000AA, 0x00AA00, 0x00AAAA, 0xAA0000, 0xAA00AA, 0xFFAA00, 0xAAAAAA,
            0x555555, 0x5555FF, 0x55FF55, 0x55FFFF, 0xFF5555, 0xFF55FF, 0xFFFF55, 0xFFFFFF};

    /** Parses legacy §-codes into Inter-styled segments; a color code resets the formatting. */
    public static MutableComponent legacy(String text, boolean boldBase) {
        // Running style state; color null means no colour is set, so the inherited colour applies.
        MutableComponent out = Component.empty();
        StringBuilder seg = new StringBuilder();
        Integer color = null;
        boolean bold = boldBase;
        boolean italic = false;
        boolean underline = false;
        boolean strike = false;
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            // A § at the end of the string, or followed by a character that is not a known code,
            // is kept as plain text.
            ChatFormatting f = ch == '§' && i + 1 < text.length() ? ChatFormatting.getByCode(text.charAt(i + 1))
                    : null;
            if (f == null) {
                seg.append(ch);
                continue;
            }
            // Text gathered so far is flushed with the old style before the code changes it.
            appendSegment(out, seg, color, bold, italic, underline, strike);
            // Skips the code character that follows §.
            i++;
            // The first 16 ChatFormatting ordinals are the colours. Picking one also resets bold
            // to the base and clears the other flags, so "§lA§cB" gives a bold A and a plain red
            // B.
            if (f.ordinal() < LEGACY_COLORS.length) {
                color = LEGACY_COLORS[f.ordinal()];
                bold = boldBase;
                strike = false;
                underline = false;
                italic = false;
            } else if (f == ChatFormatting.RESET) {
                color = null;
                bold = boldBase;
                strike = false;
                underline = false;
                italic = false;
            } else if (f == ChatFormatting.BOLD) {
                bold = true;
            } else if (f == ChatFormatting.ITALIC) {
                italic = true;
            } else if (f == ChatFormatting.UNDERLINE) {
                underline = true;
            } else if (f == ChatFormatting.STRIKETHROUGH) {
                strike = true;
            }
        }
        // Flushes whatever text follows the last code.
        appendSegment(out, seg, color, bold, italic, underline, strike);
        return out;
    }

    private static void appendSegment(MutableComponent out, StringBuilder seg, Integer color, boolean bold,
                                      boolean italic, boolean underline, boolean strike) {
        // Empty runs, such as two codes in a row, add no component, and the buffer is cleared
        // after each append.
        if (seg.isEmpty()) return;
        out.append(Component.literal(seg.toString()).withStyle(s -> {
            Style st = s.withFont(bold ? INTER_BOLD : INTER).withItalic(italic).withUnderlined(underline)
                    .withStrikethrough(strike);
            return color != null ? st.withColor(color.intValue()) : st;
        }));
        seg.setLength(0);
    }

    /** Forces the Inter font on a component without stripping its own colours. */
    public static MutableComponent ui(Component text) {
        // Works on a copy, so the caller's component keeps its style; only the font is set, and
        // colours are left as they are.
        return text.copy().withStyle(s -> s.withFont(INTER));
    }

    public static MutableComponent bold(Component text) {
        return text.copy().withStyle(s -> s.withFont(INTER_BOLD));
    }

    public static void text(GuiGraphicsExtractor g, Component text, int x, int y, int color) {
        g.text(Minecraft.getInstance().font, text, x, y, color, false);
    }

    public static void centered(GuiGraphicsExtractor g, Component text, int cx, int y, int color) {
        g.text(Minecraft.getInstance().font, text, cx - width(text) / 2, y, color, false);
    }

    /** Small text drawn at a sub-pixel scale. */
    public static void small(GuiGraphicsExtractor g, Component text, int x, int y, int color, float scale) {
        // Translating before scaling keeps x and y in unscaled GUI units while the text shrinks
        // around that point. Callers must scale measured widths by the same factor, as
        // ModernTabList does with 0.85.
        Matrix3x2fStack pose = g.pose();
        pose.pushMatrix();
        pose.translate(x, y);
        pose.scale(scale, scale);
        g.text(Minecraft.getInstance().font, text, 0, 0, color, false);
        pose.popMatrix();
    }

    public static int width(Component text) {
        return Minecraft.getInstance().font.width(text);
    }

    /** Ellipsizes a string so it fits `maxWidth` pixels. */
    public static MutableComponent fit(String text, int maxWidth, float scale, boolean boldFont) {
        Function<String, MutableComponent> make = boldFont ? Theme::bold : Theme::ui;
        // The width check uses the scaled width. Characters are then dropped from the end until
        // the text plus "…" fits, and stripTrailing avoids a space before the ellipsis. If nothing
        // fits, the result is "…" alone.
        if (width(make.apply(text)) * scale <= maxWidth) return make.apply(text);
        String s = text;
        while (!s.isEmpty() && width(make.apply(s + "…")) * scale > maxWidth) {
            s = s.substring(0, s.length() - 1);
        }
        return make.apply(s.stripTrailing() + "…");
    }

    public static int lerpColor(int a, int b, float t) {
        // Each channel is unpacked, with >>> for alpha so it comes out unsigned, mixed linearly
        // and truncated. Halfway from 0xFF000000 to 0xFFFFFFFF gives 127 per channel, which is
        // 0xFF7F7F7F.
        int aa = a >>> 24, ar = a >> 16 & 255, ag = a >> 8 & 255, ab = a & 255;
        int ba = b >>> 24, br = b >> 16 & 255, bg = b >> 8 & 255, bb = b & 255;
        return (int) (aa + (ba - aa) * t) << 24
                | (int) (ar + (br - ar) * t) << 16
                | (int) (ag + (bg - ag) * t) << 8
                | (int) (ab + (bb - ab) * t);
    }

    public static int withAlpha(int color, float alpha) {
        // Scales the existing alpha by a factor clamped to 0..1 and keeps the RGB: 0xFF alpha at
        // 0.5 becomes 127 (0x7F).
        int a = (int) ((color >>> 24) * Math.max(0f, Math.min(1f, alpha)));
        return (a << 24) | (color & 0x00FFFFFF);
    }

}
