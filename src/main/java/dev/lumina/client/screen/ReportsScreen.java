/*
 * Shows a two-pane staff view of the reports held by LuminaServer: a scrollable list on the left
 * and, for the selected entry, its details and action buttons on the right. init lays out the
 * window from the screen size, asks the server for the list, selects the first report if none is
 * selected, and builds buttons whose callbacks pass the report id and an action name to
 * LuminaServer.reportAction. extractRenderState reads the current reports, permissions and last
 * action result every frame. It rebuilds the widgets when the selected report's status, online
 * flag or the panel permission changes. Row clicks change the selection by id, and the mouse wheel
 * moves a scroll offset that rendering clamps.
 */
package dev.lumina.client.screen;

import dev.lumina.client.net.LuminaServer;
import dev.lumina.client.ui.LuminaButton;
import dev.lumina.client.ui.Theme;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Util;

import org.jspecify.annotations.Nullable;

/**
 * Staff inbox for player reports.
 * Left: the report list. Right: the selected report's details plus buttons
 * that ask LuminaServer to run the matching report action.
 *
 * The {@code reports} / {@code panel} permissions from the server decide what
 * is shown and which buttons are enabled.
 */
public class ReportsScreen extends Screen {
    /**
     * PAD is the margin used around and between panes. ROW is the pitch of one list row; the row
     * background covers only ROW - 2 pixels, which leaves a 2 px gap between rows.
     */
    private static final int PAD = 8;
    private static final int ROW = 24;

    /**
     * Window bounds set in init, with x1 and y1 as the right and bottom edges; all drawing and hit
     * tests are relative to these.
     */
    private int x0, y0, x1, y1;
    /**
     * listY starts 30 px below the window top so the first row sits under the title line.
     */
    private int listW, listY;
    private int detailX;

    /** Selected report id - id-based, so it survives a full-list refresh. */
    private @Nullable Integer selected;
    /**
     * Index of the first visible row. mouseScrolled can push it out of range; extractRenderState
     * clamps it before drawing.
     */
    private int scroll;
    private int ticks;
    /**
     * Last-built button-defining state, compared in {@link #extractRenderState}:
     * the selected report's status and target-online flag plus the panel
     * permission. The widgets are rebuilt whenever it changes.
     */
    private @Nullable Object lastState;

    public ReportsScreen() {
        super(Component.translatable("lumina.reports.title"));
    }

    @Override
    protected void init() {
        LuminaServer.requestReports();
        // The window is capped at 560 x 320 and keeps a 6 px side margin. For example, a screen
        // width of 400 gives w = 388 and x0 = 6.
        int w = Math.min(this.width - 12, 560);
        int h = Math.min(this.height - 8, 320);
        this.x0 = (this.width - w) / 2;
        this.y0 = (this.height - h) / 2;
        this.x1 = x0 + w;
        this.y1 = y0 + h;

        // The list takes 38% of the window width, up to 190. A width of 560 gives 212, capped to
        // 190; a width of 388 gives 147.
        this.listW = Math.min(190, w * 38 / 100);
        this.listY = y0 + 30;
        this.detailX = x0 + PAD + this.listW + PAD;

        // With an empty list the selection stays null, so no buttons are built and the right pane
        // shows the pick prompt.
        if (this.selected == null && !LuminaServer.reports().isEmpty()) {
            this.selected = LuminaServer.reports().getFirst().id();
        }

        // Buttons are built only while the selected id is still in the current list; otherwise
        // init stops after the layout.
        LuminaServer.Report r = selectedReport();
        if (r == null) return;

        // One extra PAD is subtracted so that three buttons plus two 4 px gaps end at x1 - PAD.
        // For w = 560, detailX = x0 + 206, which gives bw = (560 - 206 - 16) / 3 = 112, and the
        // last button ends at x0 + 550.
        int bw = (this.x1 - PAD - detailX - PAD) / 3;
        // Two 18 px button rows: the lower row sits PAD above the window bottom, and the upper row
        // sits 22 px higher, leaving a 4 px gap.
        int by = this.y1 - PAD - 18;
        int by2 = by - 22;
        // The upper row depends on status: "open" gets claim plus close, any other non-closed
        // status gets close only, and "closed" gets reopen. Close is as wide as two buttons plus a
        // gap, so it lines up with the row below.
        if (!r.status().equals("closed")) {
            if (r.status().equals("open"))
                this.addRenderableWidget(new LuminaButton(detailX, by2, bw, 18,
                        Component.translatable("lumina.reports.claim"), b -> LuminaServer.reportAction(r.id(), "claim")));
            this.addRenderableWidget(new LuminaButton(detailX + bw + 4, by2, bw * 2 + 4, 18,
                    Component.translatable("lumina.reports.close"), LuminaButton.Style.PRIMARY,
                    b -> LuminaServer.reportAction(r.id(), "close")));
        } else {
            this.addRenderableWidget(new LuminaButton(detailX, by2, bw, 18,
                    Component.translatable("lumina.reports.reopen"), b -> LuminaServer.reportAction(r.id(), "reopen")));
        }

        this.addRenderableWidget(new LuminaButton(detailX, by, bw, 18,
                Component.translatable("lumina.reports.tp_place"), b -> LuminaServer.reportAction(r.id(), "tp_place")));
        LuminaButton tpTarget = new LuminaButton(detailX + bw + 4, by, bw, 18,
                Component.translatable("lumina.reports.tp_target"), b -> LuminaServer.reportAction(r.id(), "tp_target"));
        // Teleporting to the target needs it online, and the panel button also needs the panel
        // permission. Both inputs are part of lastState, so the enabled flags refresh when they
        // change.
        tpTarget.active = r.targetOnline();
        this.addRenderableWidget(tpTarget);
        LuminaButton panel = new LuminaButton(detailX + (bw + 4) * 2, by, bw, 18,
                Component.translatable("lumina.reports.panel"),
                b -> this.minecraft.gui.setScreen(new PlayerPanelScreen(r.targetUuid())));
        panel.active = r.targetOnline() && LuminaServer.adminPerms().panel();
        this.addRenderableWidget(panel);
    }

    /**
     * Linear search by id. It returns null when nothing is selected or when the selected id is no
     * longer in the list after a refresh.
     */
    private LuminaServer.@Nullable Report selectedReport() {
        for (LuminaServer.Report r : LuminaServer.reports())
            if (this.selected != null && r.id() == this.selected) return r;
        return null;
    }

    @Override
    public void tick() {
        // Re-request the report list every 60 ticks while the screen is open.
        if (++this.ticks % 60 == 0) LuminaServer.requestReports();
    }

    /**
     * Counts whole elapsed minutes since the epoch-millis timestamp, truncated. For example, 90
     * min gives "1 h" and 3000 min gives "2 d". Anything under one minute, including timestamps
     * ahead of the clock, shows the translated "now" text.
     */
    private static String ago(long at) {
        long min = (System.currentTimeMillis() - at) / 60000L;
        if (min < 1) return Component.translatable("lumina.reports.now").getString();
        if (min < 60) return min + " min";
        if (min < 1440) return (min / 60) + " h";
        return (min / 1440) + " d";
    }

    /**
     * Any status other than "open" or "claimed", including "closed", is drawn green.
     */
    private static int statusColor(String status) {
        return switch (status) {
            case "open" -> Theme.RED;
            case "claimed" -> Theme.YELLOW;
            default -> Theme.GREEN;
        };
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        LuminaServer.Report sel = selectedReport();
        // The status and online flag are concatenated into one string, such as "opentrue".
        // List.equals compares element by element, and lastState starts null, so the first frame
        // always rebuilds. rebuildWidgets reruns init, which also requests the list again.
        Object state = List.of(sel != null ? sel.status() + sel.targetOnline() : "", LuminaServer.adminPerms().panel());
        if (!state.equals(this.lastState)) {
            this.lastState = state;
            this.rebuildWidgets();
        }

        Theme.window(g, x0, y0, x1, y1);
        Theme.text(g, Theme.bold(this.title), x0 + PAD, y0 + 9, Theme.TEXT);
        Component count = Theme.ui(Component.translatable("lumina.reports.open_count", LuminaServer.reportsOpen()));
        // The open-count label is placed one PAD after the bold title's width, and it turns red
        // while any reports are open.
        Theme.text(g, count, x0 + PAD + Theme.width(Theme.bold(this.title)) + PAD, y0 + 9,
                LuminaServer.reportsOpen() > 0 ? Theme.RED : Theme.TEXT_DIM);

        // Without the reports permission only a message is drawn, chosen by connection state. The
        // super call is skipped, so no buttons are rendered.
        if (!LuminaServer.adminPerms().reports()) {
            Theme.centered(g, Theme.ui(Component.translatable(
                    LuminaServer.connected() ? "lumina.reports.no_perm" : "lumina.panel.no_plugin")),
                    (x0 + x1) / 2, (y0 + y1) / 2, Theme.TEXT_MUTED);
            return;
        }

        LuminaServer.ActionResult result = LuminaServer.lastResult();
        // The last action result is shown right-aligned on the title line for 4 seconds after its
        // timestamp.
        if (result != null && Util.getMillis() - result.at() < 4_000L) {
            Component msg = Theme.ui(result.message());
            Theme.text(g, msg, x1 - PAD - Theme.width(msg), y0 + 9,
                    result.ok() ? Theme.GREEN : Theme.RED);
        }

        List<LuminaServer.Report> list = LuminaServer.reports();
        if (list.isEmpty())
            Theme.small(g, Theme.ui(Component.translatable("lumina.reports.empty")), x0 + PAD, listY + 4, Theme.TEXT_DIM, 0.85f);

        // maxRows is how many rows fit above the bottom margin. The scroll offset is clamped to
        // 0..size - maxRows, with max applied last, so a list shorter than maxRows scrolls to 0.
        // For example, 10 reports with 7 rows allow a scroll of at most 3.
        int maxRows = (y1 - PAD - listY) / ROW;
        this.scroll = Math.max(0, Math.min(this.scroll, list.size() - maxRows));
        int y = listY;
        for (int i = this.scroll; i < list.size() && i < this.scroll + maxRows; i++, y += ROW) {
            LuminaServer.Report r = list.get(i);
            boolean isSel = this.selected != null && r.id() == this.selected;
            // The hover box matches the drawn row background, so the 2 px gap under a row does not
            // highlight.
            boolean hover = mouseX >= x0 + PAD && mouseX < x0 + PAD + this.listW && mouseY >= y && mouseY < y + ROW - 2;
            if (isSel || hover) Theme.panel(g, x0 + PAD, y, x0 + PAD + this.listW, y + ROW - 2,
                    isSel ? 0x558B5CF6 : 0x14FFFFFF);
            Theme.dot(g, x0 + PAD + 7, y + 7, 5, statusColor(r.status()));
            // The id and target are fitted to listW - 50, which leaves room for the age drawn at
            // the row's right end.
            Theme.text(g, Theme.fit("#" + r.id() + "  " + r.target(), this.listW - 50, 1f, true),
                    x0 + PAD + 14, y + 3, r.status().equals("closed") ? Theme.TEXT_DIM : Theme.TEXT);
            Theme.small(g, Theme.ui(ago(r.createdAt())), x0 + PAD + this.listW - 26, y + 4, Theme.TEXT_DIM, 0.75f);
            // The reason is fitted to listW - 20 divided by its 0.75 text scale; for example,
            // listW = 190 gives 226.
            Theme.small(g, Theme.fit(r.reason(), (int) ((this.listW - 20) / 0.75f), 0.75f, false),
                    x0 + PAD + 14, y + 13, Theme.TEXT_DIM, 0.75f);
        }

        // With no selection the prompt is drawn, but super still runs so the widgets render.
        if (sel == null) {
            Theme.centered(g, Theme.ui(Component.translatable("lumina.reports.pick")),
                    (detailX + x1) / 2, (y0 + y1) / 2, Theme.TEXT_DIM);
            super.extractRenderState(g, mouseX, mouseY, partialTick);
            return;
        }

        int dy = listY;
        Theme.text(g, Theme.bold("#" + sel.id() + "  " + sel.target()), detailX, dy, Theme.TEXT);
        Component status = Theme.bold(Component.translatable("lumina.reports.status." + sel.status()));
        // The status badge is right-aligned to x1 - PAD, with 4 px of padding on each side of the
        // text.
        int sx = x1 - PAD - Theme.width(status) - 8;
        // The badge background keeps the status colour's RGB and replaces its alpha with 0x30.
        Theme.panel(g, sx, dy - 1, x1 - PAD, dy + 10, 0x30000000 | (statusColor(sel.status()) & 0xFFFFFF));
        Theme.text(g, status, sx + 4, dy, statusColor(sel.status()));
        dy += 6;

        // Label/value pairs for the detail grid; a null handler shows a dash.
        String[][] rows = {
                {Component.translatable("lumina.reports.reporter").getString(), sel.reporter()},
                {Component.translatable("lumina.reports.when").getString(), ago(sel.createdAt())},
                {Component.translatable("lumina.reports.place").getString(), sel.world() + "  " + sel.x() + " " + sel.y() + " " + sel.z()},
                {Component.translatable("lumina.reports.target_state").getString(),
                        Component.translatable(sel.targetOnline() ? "lumina.reports.online" : "lumina.reports.offline").getString()},
                {Component.translatable("lumina.reports.handler").getString(), sel.handler() != null ? sel.handler() : "—"},
        };
        int ry = dy + 10;
        for (String[] row : rows) {
            Theme.small(g, Theme.ui(row[0]), detailX, ry, Theme.TEXT_DIM, 0.85f);
            Theme.small(g, Theme.ui(row[1]), detailX + 64, ry, Theme.TEXT, 0.85f);
            ry += 11;
        }

        ry += 4;
        Theme.small(g, Theme.bold(Component.translatable("lumina.reports.reason")), detailX, ry, Theme.TEXT_DIM, 0.75f);
        ry += 9;
        int bx0 = detailX;
        int bx1 = x1 - PAD;
        // The reason wraps to the box width minus 6 px of padding on each side, and at most four
        // lines are drawn. The box height is lines × 10 + 8, so two lines give 28 and an empty
        // reason gives 8.
        List<FormattedCharSequence> lines = this.font.split(Theme.ui(sel.reason()), bx1 - bx0 - 12);
        int boxH = Math.min(lines.size(), 4) * 10 + 8;
        Theme.panel(g, bx0, ry, bx1, ry + boxH, 0xFF12121B);
        for (int i = 0; i < Math.min(lines.size(), 4); i++)
            g.text(this.font, lines.get(i), bx0 + 6, ry + 5 + i * 10, Theme.TEXT, false);

        // super runs last so the buttons are drawn over the panels.
        super.extractRenderState(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Hit test on the list column. Clicks below the drawn rows are rejected by the index bound
        // below.
        if (event.x() >= x0 + PAD && event.x() < x0 + PAD + listW && event.y() >= listY) {
            // Row index from the click height, offset by the current scroll. Only the rows drawn
            // (as many as fit, from scroll on) take a click.
            int index = this.scroll + (int) ((event.y() - listY) / ROW);
            List<LuminaServer.Report> list = LuminaServer.reports();
            // The bound scroll + maxRows matches exactly the rows drawn; a click in the 2 px gap
            // counts for the row above it.
            if (index >= 0 && index < list.size() && index < this.scroll + (y1 - PAD - listY) / ROW) {
                this.selected = list.get(index).id();
                // Rebuilding makes the buttons act on the newly selected report id.
                this.rebuildWidgets();
                return true;
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseScrolled(double x, double y, double scrollX, double scrollY) {
        // Each wheel notch moves one row, and scrolling up lowers the offset. The offset is not
        // clamped here, and the event is always consumed.
        this.scroll -= (int) Math.signum(scrollY);
        return true;
    }

    @Override
    public boolean isPauseScreen() {
        // Keeps the game running while the screen is open in single player.
        return false;
    }
}
