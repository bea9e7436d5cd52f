/*
 * Shows a server lag report: world summaries and an entity-type histogram on the left, and a
 * scrollable list of the heaviest chunks on the right, each with hand-drawn TP and clear buttons.
 * init() computes the window geometry into fields and requests a scan when no report is cached or
 * it is older than 10 seconds. extractRenderState reads the current report every frame and clamps
 * scroll. mouseClicked maps click pixels back to rows using the same fields (listY, ROW,
 * buttonsX), so drawing and hit-testing must change together.
 */
package dev.lumina.client.screen;

import dev.lumina.client.hud.TpsTracker;
import dev.lumina.client.net.LagData;
import dev.lumina.client.net.LuminaServer;
import dev.lumina.client.ui.LuminaButton;
import dev.lumina.client.ui.Theme;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Util;

import org.jspecify.annotations.Nullable;

/**
 * Lag-Übersicht: TPS/MSPT, Welten-Summary, Entity-Typen-Histogramm und die
 * schwersten Chunks mit TP- und Leeren-Knopf — Daten vom Server ({@link LagData}).
 */
public class LagScreen extends Screen {

    private static final int PAD = 10;
    /**
     * Height of one chunk row. Each row panel is ROW - 3 tall, and mouseClicked divides by ROW to
     * find the clicked row.
     */
    private static final int ROW = 24;
    private static final int TP_W = 30;
    /**
     * buttonsX subtracts both widths plus 8: a 4 px gap between the two buttons and 4 px before
     * the right padding.
     */
    private static final int CLEAR_W = 62;

    private final @Nullable Screen parent;
    /**
     * These are set in init and read by rendering and click handling. scroll is the index of the
     * first visible chunk row.
     */
    private int x0, y0, x1, y1, leftW, listX, listY, scroll;

    public LagScreen(@Nullable Screen parent) {
        super(Component.translatable("lumina.lag.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Kein Bericht oder älter als 10 s: neu scannen.
        LagData.Report stale = LagData.report();
        if (stale == null || Util.getMillis() - stale.at() > 10_000) LagData.requestScan();
        // The window is capped at 640x340. For example, an 854x480 screen gives w=640, h=340,
        // x0=107 and y0=70.
        int w = Math.min(width - 12, 640);
        int h = Math.min(height - 8, 340);
        x0 = (width - w) / 2;
        y0 = (height - h) / 2;
        x1 = x0 + w;
        y1 = y0 + h;
        // The left column takes 30 % of the width, at most 180. At w=640, 30 % is 192, so the
        // result is 180.
        leftW = Math.min(180, w * 30 / 100);
        listX = x0 + PAD + leftW + PAD;
        listY = y0 + 40;
        // The refresh button sits at the top right, 80 px wide, and always requests a new scan.
        addRenderableWidget(new LuminaButton(x1 - PAD - 80, y0 + 6, 80, 15,
            Component.translatable("lumina.lag.refresh"), LuminaButton.Style.PRIMARY,
            b -> { LagData.requestScan(); }));
    }

    /**
     * The clear button starts at bx + TP_W + 4 and ends at x1 - PAD - 4.
     */
    private int buttonsX() { return x1 - PAD - CLEAR_W - TP_W - 8; }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        Theme.window(g, x0, y0, x1, y1);
        Theme.text(g, Theme.bold(title), x0 + PAD, y0 + 9, Theme.TEXT);
        // Letzte Aktion unten links (Erfolg/Rechtegrenze) — kurz sichtbar.
        var last = LuminaServer.lastResult();
        // The last server result stays visible for 5 seconds after its timestamp.
        if (last != null && Util.getMillis() - last.at() < 5_000) {
            // The width is divided by the 0.85 scale, the same scale passed to fit and small.
            Theme.small(g, Theme.fit(last.message(), (int) ((x1 - x0 - PAD * 2) / 0.85f), 0.85f, false),
                x0 + PAD, y1 - 14, last.ok() ? Theme.GREEN : Theme.RED, 0.85f);
        }

        // Without lag permission only the notice is drawn. super still runs, so the refresh button
        // remains.
        if (!LuminaServer.adminPerms().lag()) {
            Theme.centered(g, Theme.ui(Component.translatable("lumina.lag.no_perm")),
                (x0 + x1) / 2, (y0 + y1) / 2, Theme.TEXT_MUTED);
            super.extractRenderState(g, mouseX, mouseY, delta);
            return;
        }
        LagData.Report r = LagData.report();
        // A null report means no scan result has arrived yet.
        if (r == null) {
            Theme.centered(g, Theme.ui(Component.translatable("lumina.lag.scanning")),
                (x0 + x1) / 2, (y0 + y1) / 2, Theme.TEXT_DIM);
            super.extractRenderState(g, mouseX, mouseY, delta);
            return;
        }

        // TPS-Badge farbig + MSPT daneben.
        Component tps = Theme.ui(String.format(Locale.ROOT, "%.1f TPS · %.1f ms", r.tps(), r.mspt()));
        Theme.text(g, tps, x0 + PAD + Theme.width(Theme.bold(title)) + 10, y0 + 9, TpsTracker.color(r.tps()));
        Theme.hairline(g, x0 + PAD, x1 - PAD, y0 + ROW, 0x14FFFFFF);

        // Linke Spalte: Welten-Summary + Typen-Histogramm.
        int y = y0 + 30;
        Theme.small(g, Theme.bold(Component.translatable("lumina.lag.worlds")), x0 + PAD,
            y, Theme.TEXT_DIM, 0.75f);
        y += 10;
        for (LagData.World world : r.worlds()) {
            Theme.text(g, Theme.fit(world.name(), leftW, 1f, true), x0 + PAD, y, Theme.TEXT);
            Theme.small(g, Theme.ui(Component.translatable("lumina.lag.world_line",
                world.chunks(), world.entities(), world.tiles(), world.players())),
                x0 + PAD, y + 10, Theme.TEXT_DIM, 0.72f);
            y += 22;
        }
        y += 4;
        Theme.small(g, Theme.bold(Component.translatable("lumina.lag.types")), x0 + PAD,
            y, Theme.TEXT_DIM, 0.75f);
        y += 10;
        // Bars are scaled against the first entry's count. The fallback of 1 is only used for an
        // empty list, where the loop does not run.
        int max = r.types().isEmpty() ? 1 : r.types().getFirst().count();
        for (LagData.TypeCount t : r.types()) {
            // Stops before the histogram reaches the bottom 24 px of the window.
            if (y > y1 - 24) break;
            // For example, with leftW=180, max=500 and count=125, the bar is 176 * 0.25 = 44 px.
            // Very small counts still get 2 px.
            int bar = Math.max(2, (int) ((leftW - 4) * (t.count() / (float) max)));
            Theme.panel(g, x0 + PAD, y, x0 + PAD + bar, y + 10, 0x308B5CF6);
            Theme.small(g, Theme.ui(t.type()), x0 + PAD + 3, y + 2, Theme.TEXT, 0.8f);
            Component c = Theme.ui(String.valueOf(t.count()));
            Theme.small(g, c, x0 + PAD + leftW - (int) (Theme.width(c) * 0.8f), y + 2, Theme.TEXT_MUTED, 0.8f);
            y += 12;
        }

        // Rechte Spalte: die schwersten Chunks + Aktionen.
        Theme.small(g, Theme.bold(Component.translatable("lumina.lag.chunks")), listX,
            y0 + 30, Theme.TEXT_DIM, 0.75f);
        // With listY = y0 + 40 and h=340, this is (340 - 20 - 40) / 24 = 11 visible rows.
        int rows = (y1 - 20 - listY) / ROW;
        // max is applied last, so scroll never goes negative, even when there are fewer chunks
        // than rows.
        scroll = Math.max(0, Math.min(scroll, r.chunks().size() - rows));
        int ry = listY;
        int bx = buttonsX();
        for (int i = scroll; i < r.chunks().size() && i < scroll + rows; i++) {
            LagData.LagChunk c = r.chunks().get(i);
            Theme.panel(g, listX, ry, x1 - PAD, ry + ROW - 3, 0xFF14141D);
            // Red above 200 entities or 40 hoppers, yellow above 60 or 15, otherwise normal text.
            int heat = c.entities() > 200 || c.hoppers() > 40 ? Theme.RED
                : c.entities() > 60 || c.hoppers() > 15 ? Theme.YELLOW : Theme.TEXT;
            // The shown position is the block at the chunk centre. For example, cx=3 gives (3 <<
            // 4) + 8 = 56.
            String head = "#" + (i + 1) + "  " + c.world() + "  " + ((c.cx() << 4) + 8) + ", " + ((c.cz() << 4) + 8);
            Theme.text(g, Theme.fit(head, bx - listX - 10, 1f, true), listX + 5, ry + 2, heat);
            String sub = Component.translatable("lumina.lag.chunk_line",
                    c.entities(), c.tiles(), c.hoppers()).getString()
                    + (c.top().isEmpty() ? "" : "  ·  " + c.top());
            Theme.small(g, Theme.fit(sub, (int) ((bx - listX - 10) / 0.72f), 0.72f, false),
                listX + 5, ry + 12, Theme.TEXT_DIM, 0.72f);
            // Knöpfe selbst gemalt (Klick an der Pixelposition in mouseClicked).
            button(g, bx, ry + 3, TP_W, "TP", mouseX, mouseY);
            button(g, bx + TP_W + 4, ry + 3, CLEAR_W, Component.translatable("lumina.lag.clear").getString(), mouseX, mouseY);
            ry += ROW;
        }
        if (r.chunks().isEmpty())
            Theme.small(g, Theme.ui(Component.translatable("lumina.lag.empty")), listX, listY + 4, Theme.TEXT_DIM, 0.85f);

        super.extractRenderState(g, mouseX, mouseY, delta);
    }

    /** Kleiner Inline-Knopf mit Hover. */
    private void button(GuiGraphicsExtractor g, int x, int y, int w, String label, int mouseX, int mouseY) {
        // Hover uses the same 15 px height as the drawn panel and ring.
        boolean hover = mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + 15;
        Theme.panel(g, x, y, x + w, y + 15, hover ? 0xFF2A2440 : 0xFF1C1C28);
        Theme.ring(g, x, y, x + w, y + 15, hover ? 0x998B5CF6 : Theme.BORDER);
        Component c = Theme.ui(label);
        Theme.small(g, c, x + (w - (int) (Theme.width(c) * 0.85f)) / 2, y + 4, Theme.TEXT, 0.85f);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        LagData.Report r = LagData.report();
        // Any click from the TP button's left edge rightwards, below the list top, is hit-tested
        // against the chunk rows.
        if (r != null && event.y() >= listY && event.x() >= buttonsX()) {
            // The row index is computed from the click, and inRow must fall between 3 and 17. That
            // matches the 15 px buttons drawn at ry + 3, so clicks on the gap between rows do
            // nothing. event.y() >= listY keeps both the division and the remainder non-negative.
            // Only the rows drawn (as many as fit, from scroll on) take a click.
            int index = scroll + (int) ((event.y() - listY) / ROW);
            int inRow = (int) ((event.y() - listY) % ROW);
            if (index >= 0 && index < r.chunks().size() && index < scroll + (y1 - 20 - listY) / ROW
                    && inRow >= 3 && inRow < ROW - 6) {
                LagData.LagChunk c = r.chunks().get(index);
                // Clicks left of TP_W teleport. Everything else, including the 4 px gap, clears
                // items.
                if (event.x() < buttonsX() + TP_W) LagData.teleport(c);
                else LagData.clearItems(c);
                return true;
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseScrolled(double x, double y, double scrollX, double scrollY) {
        // Each wheel step moves one row. Overshoot is clamped on the next render.
        scroll -= (int) Math.signum(scrollY);
        return true;
    }

    @Override
    public void onClose() { minecraft.gui.setScreen(parent); }

    /**
     * The game keeps running while this screen is open.
     */
    @Override
    public boolean isPauseScreen() { return false; }
}
