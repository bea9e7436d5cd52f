/*
 * Lays out and draws card-style HUD panels from a Card record supplied by each subclass. A card
 * holds an icon, title, subtitle, optional chip, optional progress bar and rows. The static
 * widthOf and heightOf size the box from the same PAD and ROW constants that draw uses, so the
 * measured box and the painted box agree. The layout runs top to bottom: a two-line header with
 * the icon and right-aligned chip, then a hairline, then the bar, then one line per row. width()
 * and height() request preview data only when there is no player, while render passes its editing
 * flag through.
 */
package dev.lumina.client.hud;

import dev.lumina.client.LuminaClient;
import dev.lumina.client.ui.Theme;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

public abstract class PanelModule extends HudModule {

    /** A data row in the body; an empty {@code value} draws {@code label} as a full line. */
    public record Row(String label, String value, int color) {
        public static Row of(String label, String value) {
            return new Row(label, value, Theme.TEXT);
        }
    }

    public record Bar(float fraction, int color, String text) {}

    /** The data a panel draws; a null card draws nothing. */
    public record Card(@Nullable ItemStack icon, String title, String subtitle,
            @Nullable String chip, @Nullable Bar bar, List<Row> rows) {}

    /**
     * Inner margin on every side of the panel.
     */
    private static final int PAD = 7;

    /**
     * Height of one text line; the header, bar and rows all advance by it.
     */
    private static final int ROW = 11;

    /**
     * Panels never shrink below this width, even when the card is null.
     */
    private static final int MIN_WIDTH = 110;

    protected PanelModule(String id, boolean defaultEnabled, float defaultX, float defaultY) {
        super(id, defaultEnabled, defaultX, defaultY);
    }

    /**
     * @param preview true when sample data should be shown, such as when there is no player
     */
    protected abstract @Nullable Card card(boolean preview);

    private @Nullable Card current() {
        return card(mc().player == null);
    }

    private static int headerHeight(Card c) {
        // The header is always two lines (title and subtitle), whatever the card holds.
        return ROW * 2;
    }

    /**
     * Example: a card with a bar and two rows gives 7 + 22 + 4 = 33, plus 10 for the bar = 43,
     * plus 22 for the rows = 65, and 65 + 7 - 3 = 69 pixels.
     */
    public static int heightOf(@Nullable Card c) {
        if (c == null) return 20;
        int h = PAD + headerHeight(c) + 4;
        if (c.bar() != null) h += ROW - 1;
        h += c.rows().size() * ROW;
        return h + PAD - 3;
    }

    /**
     * Example: icon, title 60 px, subtitle 40 px and chip 20 px give 22 + 60 = 82, then 82 + 36 =
     * 118; a row of 30 + 12 + 20 = 62 does not widen it; 118 + 14 = 132, which is above 110.
     */
    public static int widthOf(@Nullable Card c) {
        if (c == null) return MIN_WIDTH;
        // The same 22 pixels that draw puts before the title.
        int iconW = c.icon() != null ? 22 : 0;
        int w = iconW + Math.max(
                Theme.width(Theme.bold(c.title())),
                Theme.width(Theme.ui(c.subtitle())));
        // An 8 px gap before the chip, plus the chip's text with 4 px padding on each side,
        // matching cw in draw.
        if (c.chip() != null) w += 8 + Theme.width(Theme.bold(c.chip())) + 8;

        for (Row row : c.rows())
            w = Math.max(w, Theme.width(Theme.ui(row.label()))
                    + 12 + Theme.width(Theme.ui(row.value())));
        return Math.max(MIN_WIDTH, w + PAD * 2);
    }

    @Override
    public int width() {
        return widthOf(current());
    }

    @Override
    public int height() {
        return heightOf(current());
    }

    @Override
    public void render(GuiGraphicsExtractor g, int x, int y, boolean editing) {
        // The card is fetched again here; a null card draws nothing, while heightOf and widthOf
        // still report a 110x20 box for it.
        Card c = card(editing);
        if (c != null) draw(g, x, y, c);
    }

    public static void draw(GuiGraphicsExtractor g, int x, int y, Card c) {
        // Size is recomputed from the same card so the background matches what widthOf and
        // heightOf report.
        int w = widthOf(c);
        int h = heightOf(c);

        if (LuminaClient.config().hudBackground) {
            Theme.panel(g, x, y, x + w, y + h, Theme.HUD_BG);
            Theme.ring(g, x, y, x + w, y + h, 0x14FFFFFF);
        }

        int tx = x + PAD;
        if (c.icon() != null) {
            // A 16 px item slot with a 1 px frame; the 22 px advance must equal iconW in widthOf.
            Theme.panel(g, tx - 1, y + PAD - 1, tx + 17, y + PAD + 17, 0x18FFFFFF);
            g.item(c.icon(), tx, y + PAD);
            tx += 22;
        }
        Theme.text(g, Theme.bold(c.title()), tx, y + PAD, Theme.TEXT);
        Theme.text(g, Theme.ui(c.subtitle()), tx, y + PAD + ROW - 1, Theme.VIOLET_PALE);

        if (c.chip() != null) {
            Component chip = Theme.bold(c.chip());
            int cw = Theme.width(chip) + 8;
            // The chip is right-aligned inside the right padding, on the title line.
            int cx = x + w - PAD - cw;
            Theme.panel(g, cx, y + PAD, cx + cw, y + PAD + 11, 0x338B5CF6);
            Theme.small(g, chip, cx + 4, y + PAD + 2, Theme.VIOLET_PALE, 0.85f);
        }

        int cy = y + PAD + headerHeight(c);
        Theme.hairline(g, x + PAD, x + w - PAD, cy, 0x1AFFFFFF);
        cy += 4;

        if (c.bar() != null) {
            Bar bar = c.bar();
            int bw = w - PAD * 2;
            Theme.panel(g, x + PAD, cy + 1, x + PAD + bw, cy + 6, 0x30FFFFFF);
            // The fraction is clamped to 0..1 and the fill is at least 5 px, so an empty bar still
            // shows a sliver; e.g. bw 118 at 0.5 fills 59 px.
            int fw = Math.max(5, Math.round(bw * Math.max(0, Math.min(1, bar.fraction()))));
            Theme.panel(g, x + PAD, cy + 1, x + PAD + fw, cy + 6, bar.color());
            // ROW - 1 must match the bar allowance in heightOf.
            cy += ROW - 1;
        }

        for (Row row : c.rows()) {
            Component label = Theme.ui(row.label());
            // An empty value draws the label as a full line in the row colour; otherwise the label
            // is dimmed on the left and the value is right-aligned.
            if (row.value().isEmpty()) {
                Theme.text(g, label, x + PAD, cy, row.color());
            } else {
                Component value = Theme.ui(row.value());
                Theme.text(g, label, x + PAD, cy, Theme.TEXT_DIM);
                Theme.text(g, value, x + w - PAD - Theme.width(value), cy, row.color());
            }
            cy += ROW;
        }
    }
}
