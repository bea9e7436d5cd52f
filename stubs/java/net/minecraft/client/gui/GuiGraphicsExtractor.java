// Stand-in for Minecraft's GuiGraphicsExtractor: a recording renderer that writes each draw as one text line.
package net.minecraft.client.gui;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

import com.mojang.renderpearl.api.pipeline.RenderPipeline;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * Line formats (coordinates after the pose matrix, rounded to ints; colours #AARRGGBB):
 * {@code text X Y #COLOR <string>}, {@code fill X0 Y0 X1 Y1 #COLOR}, {@code gradient X0 Y0 X1 Y1 #TOP #BOTTOM},
 * {@code sprite <id> X Y W H #TINT}, {@code blit <id> X Y W H #TINT}, {@code item <item id> xCOUNT X Y},
 * {@code face <skin texture id> X Y S}. Draws that are fully transparent or outside the scissor are left out.
 * A tooltip set for the frame comes last, as text lines.
 */
public class GuiGraphicsExtractor {
    private final int width;
    private final int height;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final List<String> lines = new ArrayList<>();
    private final Deque<int[]> scissors = new ArrayDeque<>();
    private final Font metrics = new Font();
    private List<FormattedCharSequence> tooltip;
    private int tooltipX;
    private int tooltipY;

    public GuiGraphicsExtractor(int guiWidth, int guiHeight) {
        this.width = guiWidth;
        this.height = guiHeight;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    /** Every draw so far, in order, then the frame's tooltip. */
    public List<String> lines() {
        List<String> out = new ArrayList<>(lines);
        if (tooltip != null) {
            for (int i = 0; i < tooltip.size(); i++)
                out.add("text " + (tooltipX + 12) + " " + (tooltipY - 12 + i * 10) + " #FFFFFFFF " + tooltip.get(i).text());
        }
        return out;
    }

    // --- recording helpers ---------------------------------------------------------------

    private static String hex(int argb) {
        return String.format("#%08X", argb);
    }

    /** The rectangle (x0, y0)-(x1, y1) through the pose: {minX, minY, maxX, maxY}. */
    private int[] rect(float x0, float y0, float x1, float y1) {
        Vector2f a = pose.transformPosition(new Vector2f(x0, y0));
        Vector2f b = pose.transformPosition(new Vector2f(x1, y1));
        return new int[]{Math.round(Math.min(a.x, b.x)), Math.round(Math.min(a.y, b.y)),
                Math.round(Math.max(a.x, b.x)), Math.round(Math.max(a.y, b.y))};
    }

    /** Records the line unless r lies wholly outside the current scissor. */
    private void record(int[] r, String line) {
        int[] s = scissors.peek();
        if (s != null && (r[2] <= s[0] || r[0] >= s[2] || r[3] <= s[1] || r[1] >= s[3])) return;
        lines.add(line);
    }

    private void image(String kind, Identifier id, int x, int y, int w, int h, int argb) {
        if (argb >>> 24 == 0) return;
        int[] r = rect(x, y, x + w, y + h);
        record(r, kind + " " + id + " " + r[0] + " " + r[1] + " " + (r[2] - r[0]) + " " + (r[3] - r[1]) + " " + hex(argb));
    }

    // --- shapes --------------------------------------------------------------------------

    public void fill(int x0, int y0, int x1, int y1, int argb) {
        if (argb >>> 24 == 0 || x0 == x1 || y0 == y1) return;
        int[] r = rect(x0, y0, x1, y1);
        record(r, "fill " + r[0] + " " + r[1] + " " + r[2] + " " + r[3] + " " + hex(argb));
    }

    public void fillGradient(int x0, int y0, int x1, int y1, int argbTop, int argbBottom) {
        if ((argbTop >>> 24 == 0 && argbBottom >>> 24 == 0) || x0 == x1 || y0 == y1) return;
        int[] r = rect(x0, y0, x1, y1);
        record(r, "gradient " + r[0] + " " + r[1] + " " + r[2] + " " + r[3] + " " + hex(argbTop) + " " + hex(argbBottom));
    }

    public void horizontalLine(int x0, int x1, int y, int argb) {
        fill(Math.min(x0, x1), y, Math.max(x0, x1) + 1, y + 1, argb);
    }

    public void verticalLine(int x, int y0, int y1, int argb) {
        fill(x, Math.min(y0, y1) + 1, x + 1, Math.max(y0, y1), argb);
    }

    public void enableScissor(int x0, int y0, int x1, int y1) {
        int[] r = rect(x0, y0, x1, y1);
        int[] top = scissors.peek();
        if (top != null) r = new int[]{Math.max(r[0], top[0]), Math.max(r[1], top[1]), Math.min(r[2], top[2]), Math.min(r[3], top[3])};
        scissors.push(r);
    }

    public void disableScissor() {
        scissors.pop();
    }

    /** Later draws go above earlier ones; the record is already in draw order. */
    public void nextStratum() {
    }

    // --- textures and sprites ------------------------------------------------------------

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int w, int h) {
        image("sprite", sprite, x, y, w, h, -1);
    }

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int w, int h, int argb) {
        image("sprite", sprite, x, y, w, h, argb);
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int w, int h,
                     int texWidth, int texHeight) {
        // The u, v and texture-size arguments are ignored, so the record names the texture but not
        // the region, while Minecraft samples only that region of the texture.
        image("blit", texture, x, y, w, h, -1);
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int w, int h,
                     int texWidth, int texHeight, int argb) {
        image("blit", texture, x, y, w, h, argb);
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int w, int h,
                     int uWidth, int vHeight, int texWidth, int texHeight) {
        image("blit", texture, x, y, w, h, -1);
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int w, int h,
                     int uWidth, int vHeight, int texWidth, int texHeight, int argb) {
        image("blit", texture, x, y, w, h, argb);
    }

    /** Used by PlayerFaceExtractor. */
    public void face(Identifier skin, int x, int y, int size) {
        int[] r = rect(x, y, x + size, y + size);
        record(r, "face " + skin + " " + r[0] + " " + r[1] + " " + (r[2] - r[0]));
    }

    // --- text ----------------------------------------------------------------------------

    private void textLine(String s, Style style, int x, int y, int argb) {
        if (argb >>> 24 == 0 || s.isEmpty()) return;
        int color = style.color() != null ? argb & 0xFF000000 | style.color() : argb;
        int[] r = rect(x, y, x + metrics.width(s), y + metrics.lineHeight);
        record(r, "text " + r[0] + " " + r[1] + " " + hex(color) + " " + s);
    }

    public void text(Font font, String text, int x, int y, int argb, boolean shadow) {
        // The font and shadow arguments are ignored here, while Minecraft measures with the given
        // font and, when shadow is true, draws a darker offset copy under the text.
        textLine(text, Style.EMPTY, x, y, argb);
    }

    public void text(Font font, String text, int x, int y, int argb) {
        text(font, text, x, y, argb, true);
    }

    public void text(Font font, Component text, int x, int y, int argb, boolean shadow) {
        text(font, text.getVisualOrderText(), x, y, argb, shadow);
    }

    public void text(Font font, Component text, int x, int y, int argb) {
        text(font, text, x, y, argb, true);
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int argb, boolean shadow) {
        textLine(text.text(), text.style(), x, y, argb);
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int argb) {
        text(font, text, x, y, argb, true);
    }

    public void centeredText(Font font, String text, int cx, int y, int argb) {
        text(font, text, cx - font.width(text) / 2, y, argb);
    }

    public void centeredText(Font font, Component text, int cx, int y, int argb) {
        text(font, text, cx - font.width(text) / 2, y, argb);
    }

    public void centeredText(Font font, FormattedCharSequence text, int cx, int y, int argb) {
        text(font, text, cx - font.width(text) / 2, y, argb);
    }

    public void textWithWordWrap(Font font, FormattedText text, int x, int y, int width, int argb) {
        for (FormattedCharSequence line : font.split(text, width)) {
            text(font, line, x, y, argb, false);
            y += font.lineHeight;
        }
    }

    // --- items ---------------------------------------------------------------------------

    public void item(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) return;
        int[] r = rect(x, y, x + 16, y + 16);
        record(r, "item " + BuiltInRegistries.ITEM.getKey(stack.getItem()) + " x" + stack.getCount() + " " + r[0] + " " + r[1]);
    }

    public void item(LivingEntity entity, ItemStack stack, int x, int y, int seed) {
        // The entity and seed are ignored here, while Minecraft passes them on when it resolves
        // the item's model.
        item(stack, x, y);
    }

    /** The stack count drawn over the item's corner when it is not 1. */
    public void itemDecorations(Font font, ItemStack stack, int x, int y) {
        // Only the count is drawn here, while Minecraft's itemDecorations also draws the
        // durability bar and the cooldown overlay.
        if (stack.isEmpty() || stack.getCount() == 1) return;
        String count = String.valueOf(stack.getCount());
        text(font, count, x + 17 - font.width(count), y + 9, 0xFFFFFFFF, true);
    }

    // --- tooltips ------------------------------------------------------------------------

    public void setTooltipForNextFrame(Font font, List<FormattedCharSequence> lines, int x, int y) {
        tooltip = lines;
        tooltipX = x;
        tooltipY = y;
    }

    public void setTooltipForNextFrame(Font font, Component text, int x, int y) {
        setTooltipForNextFrame(font, font.split(text, Integer.MAX_VALUE), x, y);
    }

    public void setTooltipForNextFrame(Font font, ItemStack stack, int x, int y) {
        // Only the hover name becomes the tooltip here, while Minecraft builds an item tooltip
        // from its full tooltip lines, such as enchantments and lore.
        setTooltipForNextFrame(font, stack.getHoverName(), x, y);
    }
}
