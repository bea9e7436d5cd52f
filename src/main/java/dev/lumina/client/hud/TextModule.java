/*
 * Draws single-line HUD modules as a 16 px high strip. The strip holds an optional indicator (a
 * glowing dot or three signal bars), a bold value and an optional muted label. contentWidth
 * measures exactly the pieces render draws, so width() and the painted background agree.
 * Subclasses supply value and may override label, colour and indicator.
 */
package dev.lumina.client.hud;

import dev.lumina.client.LuminaClient;
import dev.lumina.client.ui.Theme;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public abstract class TextModule extends HudModule {

    /** What each module draws before its text. */
    public sealed interface Indicator permits Indicator.None, Indicator.Dot, Indicator.Bars {
        record None() implements Indicator {}
        record Dot(int color) implements Indicator {}
        /**
         * level is how many of the three bars light in color; 0 leaves all dim and 3 or more
         * lights all.
         */
        record Bars(int level, int color) implements Indicator {}
    }

    protected static final Indicator NONE = new Indicator.None();

    private static final int PAD_X = 6;

    private static final int HEIGHT = 16;

    private static final int INDICATOR_W = 7;

    protected TextModule(String id, boolean defaultEnabled, float defaultX, float defaultY) {
        super(id, defaultEnabled, defaultX, defaultY);
    }

    /**
     * The headline value.
     *
     * @param preview supply a representative sample.
     */
    protected abstract String value(boolean preview);

    protected String label() {
        return "";
    }

    protected int valueColor() {
        return Theme.TEXT;
    }

    protected Indicator indicator(boolean preview) {
        return NONE;
    }

    /**
     * Example: value 30 px, label 20 px and a dot give 30 + 24 + 11 = 65, so width() returns 77.
     */
    private int contentWidth(boolean preview) {
        int w = Theme.width(Theme.bold(value(preview)));
        if (!label().isEmpty()) w += 4 + Theme.width(Theme.ui(label()));
        if (!(indicator(preview) instanceof Indicator.None)) w += INDICATOR_W + 4;
        return w;
    }

    @Override
    public int width() {
        // Sizing takes preview from the player's absence, whereas render takes it from editing.
        return contentWidth(mc().player == null) + PAD_X * 2;
    }

    @Override
    public int height() {
        return HEIGHT;
    }

    @Override
    public void render(GuiGraphicsExtractor g, int x, int y, boolean editing) {
        int w = contentWidth(editing) + PAD_X * 2;

        if (LuminaClient.config().hudBackground) {
            Theme.panel(g, x, y, x + w, y + HEIGHT, Theme.HUD_BG);
            Theme.ring(g, x, y, x + w, y + HEIGHT, 0x14FFFFFF);
        }

        int cx = x + PAD_X;
        // Centres 8 px text in the 16 px strip: (16 - 8) / 2 = 4.
        int textY = y + (HEIGHT - 8) / 2;

        switch (indicator(editing)) {
            case Indicator.Dot dot -> {
                Theme.dot(g, cx + 3, y + HEIGHT / 2, 5, Theme.withAlpha(dot.color(), 0.35f));
                Theme.dot(g, cx + 3, y + HEIGHT / 2, 3, dot.color());
                cx += INDICATOR_W + 4;
            }
            case Indicator.Bars bars -> {
                for (int i = 0; i < 3; i++) {
                    // Bars are 3, 5 and 7 px tall, 2 px wide on a 3 px pitch, and share a baseline
                    // 5 px above the bottom edge.
                    int h = 3 + i * 2;
                    int bx = cx + i * 3;
                    int color = i < bars.level() ? bars.color() : 0x40FFFFFF;
                    Theme.panel(g, bx, y + HEIGHT - 5 - h, bx + 2, y + HEIGHT - 5, color);
                }
                cx += INDICATOR_W + 4;
            }
            case Indicator.None none -> {}
        }

        Component value = Theme.bold(value(editing));
        Theme.text(g, value, cx, textY, valueColor());
        // The label sits 4 px after the value, matching the +4 in contentWidth.
        if (!label().isEmpty())
            Theme.text(g, Theme.ui(label()), cx + Theme.width(value) + 4, textY, Theme.TEXT_MUTED);
    }
}
