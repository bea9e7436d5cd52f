/*
 * Client admin screen that lists online players on the left, filtered by a search box, and shows
 * the selected player's details with tool, reason-template and punishment buttons on the right,
 * each gated by the permissions from LuminaServer.adminPerms. init builds every widget from the
 * current server state. extractRenderState compares a small snapshot of that state with the
 * previous frame's and calls rebuildWidgets when it differs, which clears the widgets and runs
 * init again. Text typed into the search, reason and duration boxes is read before the boxes are
 * recreated, so it survives rebuilds. tick re-requests the player list every 40 ticks, and
 * clicking a list row changes the selection and rebuilds.
 */
package dev.lumina.client.screen;

import dev.lumina.client.net.LuminaServer;
import dev.lumina.client.net.ToolsData;
import dev.lumina.client.ui.LuminaButton;
import dev.lumina.client.ui.Theme;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Util;

import org.jspecify.annotations.Nullable;

/**
 * Player panel: player list on the left, selected player info + the usual
 * punishment tools on the right. Everything goes through {@link LuminaServer#action}.
 */
public class PlayerPanelScreen extends Screen {

    /**
     * Gap used between the window edge, the player list and the detail column.
     */
    private static final int PAD = 8;
    /**
     * Height of one player list row and vertical step between tool button rows; the row highlight
     * is drawn ROW - 2 tall.
     */
    private static final int ROW = 20;

    /**
     * Window bounds, recomputed in init on every rebuild or resize.
     */
    private int x0, y0, x1, y1;
    /**
     * listW is the player list column width; listY is the top of the first list row, below the
     * search box and the count line.
     */
    private int listW, listY;
    private int detailX;

    /**
     * May hold a UUID that is no longer in the player list, in which case selectedPlayer returns
     * null and the detail side shows the pick prompt.
     */
    private @Nullable UUID selected;
    private @Nullable EditBox search;
    private @Nullable EditBox reason;
    private @Nullable EditBox duration;
    /**
     * Index of the first drawn list row; clamped each frame in extractRenderState because
     * mouseScrolled can push it out of range.
     */
    private int scroll;
    private int refreshTicks;
    /**
     * Y of the templates heading, computed in init from the tool rows and read back when
     * rendering.
     */
    private int templatesY;
    /**
     * Starts null, so the first rendered frame always differs from it and triggers one rebuild.
     */
    private @Nullable Object lastState;

    public PlayerPanelScreen(@Nullable UUID preselect) {
        super(Component.translatable("lumina.panel.title"));
        this.selected = preselect;
    }

    @Override
    protected void init() {
        // Runs on every rebuild too, so each selection change or state change also asks for a
        // fresh player list.
        LuminaServer.requestPlayers();
        // The window is capped at 560x320; on an 854 px wide screen w = 560 and x0 = (854 - 560) /
        // 2 = 147.
        int w = Math.min(this.width - 12, 560);
        int h = Math.min(this.height - 8, 320);
        this.x0 = (this.width - w) / 2;
        this.y0 = (this.height - h) / 2;
        this.x1 = this.x0 + w;
        this.y1 = this.y0 + h;
        // 32% of the width, at most 150: w = 560 gives 179, so 150; w = 400 gives 128.
        this.listW = Math.min(150, w * 32 / 100);
        this.detailX = this.x0 + PAD + this.listW + PAD;

        LuminaServer.AdminPerms perms = LuminaServer.adminPerms();
        // The old box is dropped by the rebuild, so its text is captured first and put into the
        // new box.
        String oldSearch = this.search != null ? this.search.getValue() : "";
        this.search = box(this.x0 + PAD, this.y0 + 26, this.listW, Component.translatable("lumina.panel.search"));
        this.search.setValue(oldSearch);
        this.listY = this.y0 + 54;

        if (perms.vanish()) {
            Component label = Component.translatable(LuminaServer.vanished()
                    ? "lumina.panel.vanish_on" : "lumina.panel.vanish_off");
            addRenderableWidget(new LuminaButton(this.x1 - PAD - 92, this.y0 + 6, 92, 15, label,
                    LuminaServer.vanished() ? LuminaButton.Style.PRIMARY : LuminaButton.Style.SECONDARY,
                    b -> LuminaServer.action("vanish", null, "", null)));
        }
        if (perms.reports()) {
            int open = LuminaServer.reportsOpen();
            // Shifted 98 px left (92 px button plus 6 px gap) when the vanish button occupies the
            // right corner.
            addRenderableWidget(new LuminaButton(this.x1 - PAD - 92 - (perms.vanish() ? 98 : 0), this.y0 + 6, 92, 15,
                    Component.translatable("lumina.panel.reports", open),
                    open > 0 ? LuminaButton.Style.PRIMARY : LuminaButton.Style.SECONDARY,
                    b -> minecraft.gui.setScreen(new ReportsScreen())));
        }
        // The lag button goes left of whichever of the vanish and reports buttons exist.
        int headerRight = this.x1 - PAD - 92 - (perms.vanish() ? 98 : 0) - (perms.reports() ? 98 : 0);
        if (perms.lag()) {
            addRenderableWidget(new LuminaButton(headerRight, this.y0 + 6, 92, 15,
                    Component.translatable("lumina.lag.title"),
                    b -> minecraft.gui.setScreen(new LagScreen(this))));
        }

        LuminaServer.PanelPlayer p = selectedPlayer();
        // With no selected player only the header buttons and search box are built.
        if (p == null) return;
        int dw = this.x1 - PAD - this.detailX;
        // Tool buttons start 72 px below the name line, leaving room for the four info rows drawn
        // in extractRenderState.
        int ay = this.y0 + 26 + 72;
        // The extra tools button is labelled with the ToolsData.plugin() string itself, so it is
        // only added when that string is non-empty.
        boolean extras = perms.anyTools() && !ToolsData.plugin().isEmpty();
        java.util.List<LuminaButton> tools = new java.util.ArrayList<>();
        if (perms.tp()) tools.add(tool(Component.translatable("lumina.panel.tp"), LuminaButton.Style.SECONDARY, () -> act("tp")));
        if (perms.invsee()) {
            tools.add(tool(Component.translatable("lumina.panel.invsee"), LuminaButton.Style.SECONDARY, () -> act("invsee")));
            tools.add(tool(Component.translatable("lumina.panel.endersee"), LuminaButton.Style.SECONDARY, () -> act("endersee")));
        }
        // Spectate and replay send the action and then close the panel.
        if (perms.spectate()) tools.add(tool(Component.translatable("lumina.panel.spectate"), LuminaButton.Style.PRIMARY, () -> { act("spectate"); onClose(); }));
        if (perms.replay()) tools.add(tool(Component.translatable("lumina.panel.replay"), LuminaButton.Style.PRIMARY, () -> { act("replay"); onClose(); }));
        if (perms.ranks()) tools.add(tool(Component.translatable("lumina.panel.ranks"), LuminaButton.Style.PRIMARY,
                () -> minecraft.gui.setScreen(new RanksScreen(p.uuid(), p.name(), this))));
        if (extras) tools.add(tool(Component.literal(ToolsData.plugin()), LuminaButton.Style.PRIMARY,
                () -> minecraft.gui.setScreen(new PlayerToolsScreen(p.uuid(), p.name(), this))));
        if (perms.coreprotect()) tools.add(tool(Component.translatable("lumina.rollback.button"), LuminaButton.Style.SECONDARY,
                () -> minecraft.gui.setScreen(new RollbackScreen(p.uuid(), p.name(), this))));
        // lay the tools out in two rows when there are too many for one
        int perRow = tools.size() > 5 ? (tools.size() + 1) / 2 : Math.max(1, tools.size());
        // With 8 tools perRow = 4 and two rows of 4; with 7 tools perRow = 4 and rows of 4 and 3.
        // With dw = 380 and 4 per row, bw = (380 - 12) / 4 = 92.
        int bw = (dw - 4 * (perRow - 1)) / perRow;
        for (int i = 0; i < tools.size(); i++) {
            LuminaButton t = tools.get(i);
            // Buttons are created without a real position; column is i % perRow and row is i /
            // perRow.
            t.setRectangle(bw, 16, this.detailX + (bw + 4) * (i % perRow), ay + (i / perRow) * ROW);
            addRenderableWidget(t);
        }
        // perRow is at least half the tools, so there are at most two rows; content below moves
        // down one row when the second row is used.
        if (tools.size() > perRow) ay += ROW;
        // Heading sits 19 px below the last tool row and the template chips start 26 px below it.
        this.templatesY = ay + 19;
        int cy = ay + 26;
        int cx = this.detailX;
        for (LuminaServer.Reason r : LuminaServer.reasons()) {
            // Only reason types that allowed accepts (kick, warn, mute, ban with permission) get a
            // chip; any other type is skipped.
            if (!allowed(r.type())) continue;
            String text = r.label() + (r.duration() != null ? " · " + r.duration() : "");
            int cw = Theme.width(Theme.ui(text)) + 10;
            if (cx + cw > this.x1 - PAD) {
                cx = this.detailX;
                cy += 18;
            }
            // Chips stop before reaching the reason and duration fields near the bottom; templates
            // past that point are not shown.
            if (cy > this.y1 - 60) break;
            // Clicking a chip copies its label into the reason box and its duration, or an empty
            // string, into the duration box.
            addRenderableWidget(new LuminaButton(cx, cy, cw, 15, Component.literal(text), LuminaButton.Style.GHOST, b -> {
                        if (this.reason != null) this.reason.setValue(r.label());
                        if (this.duration != null) this.duration.setValue(r.duration() != null ? r.duration() : "");
                    }));
            cx += cw + 4;
        }
        // Reason box takes the row width minus 74 px, leaving the 70 px duration box plus a 4 px
        // gap at the right.
        int fy = this.y1 - PAD - 38;
        String oldReason = this.reason != null ? this.reason.getValue() : "";
        String oldDuration = this.duration != null ? this.duration.getValue() : "";
        this.reason = box(this.detailX, fy, dw - 74, Component.translatable("lumina.panel.reason"));
        this.reason.setValue(oldReason);
        this.duration = box(this.x1 - PAD - 70, fy, 70, Component.translatable("lumina.panel.duration"));
        this.duration.setValue(oldDuration);
        int by = this.y1 - PAD - 18;
        String[] actions = {"kick", "warn", "mute", "ban"};
        int n = 0;
        for (String a : actions) if (allowed(a)) n++;
        // The unmute button counts toward n so that it gets the same width as the punishment
        // buttons.
        if (p.muted() && perms.mute()) n++;
        // Also keeps the width division below from dividing by zero.
        if (n == 0) return;
        // With dw = 380 and n = 5, each button is (380 - 16) / 5 = 72 px wide.
        int actionW = (dw - (n - 1) * 4) / n;
        int bx = this.detailX;
        for (String a : actions) {
            if (!allowed(a)) continue;
            LuminaButton.Style style = a.equals("ban") ? LuminaButton.Style.PRIMARY : LuminaButton.Style.SECONDARY;
            addRenderableWidget(new LuminaButton(bx, by, actionW, 18, Component.translatable("lumina.panel." + a), style, b -> punish(a)));
            bx += actionW + 4;
        }
        if (p.muted() && perms.mute()) {
            // Placed after the last punishment button, using bx as advanced by the loop above.
            addRenderableWidget(new LuminaButton(bx, by, actionW, 18, Component.translatable("lumina.panel.unmute"), b -> act("unmute")));
        }
    }

    /**
     * The edit box itself is borderless and inset by 5 px horizontally and 4 px vertically;
     * extractRenderState draws the 16 px frame around it using the same insets. Input is limited
     * to 120 characters.
     */
    private EditBox box(int x, int y, int w, Component hint) {
        EditBox box = new EditBox(this.font, x + 5, y + 4, w - 10, 10, hint);
        box.setBordered(false);
        box.setMaxLength(120);
        box.setTextColor(Theme.TEXT);
        box.setHint(Theme.ui(hint).withColor(Theme.TEXT_DIM));
        return addRenderableWidget(box);
    }

    /**
     * Maps a punishment name to its permission; any other name gives false.
     */
    private boolean allowed(String action) {
        LuminaServer.AdminPerms p = LuminaServer.adminPerms();
        return switch (action) {
            case "kick" -> p.kick();
            case "warn" -> p.warn();
            case "mute" -> p.mute();
            case "ban" -> p.ban();
            default -> false;
        };
    }

    /**
     * init sets the real position and width with setRectangle before adding the button.
     */
    private LuminaButton tool(Component label, LuminaButton.Style style, Runnable run) {
        return new LuminaButton(0, 0, 10, 16, label, style, b -> run.run());
    }

    /**
     * Non-punishment actions carry an empty reason and no duration; nothing is sent without a
     * selection.
     */
    private void act(String action) {
        if (this.selected != null) LuminaServer.action(action, this.selected, "", null);
    }

    private void punish(String action) {
        LuminaServer.PanelPlayer p = selectedPlayer();
        // Does nothing if the selected player left the list or the boxes have not been built.
        if (p == null || this.reason == null || this.duration == null) return;
        String why = this.reason.getValue().trim();
        String time = this.duration.getValue().trim();
        // mute/ban carry a duration; an empty field means permanent
        String send = action.equals("mute") || action.equals("ban") ? (time.isEmpty() ? "perm" : time) : null;
        // Reason and duration are captured now, so edits made while the ban confirmation is open
        // do not change what is sent.
        Runnable run = () -> LuminaServer.action(action, p.uuid(), why, send);
        if (action.equals("ban")) {
            // Whether confirmed or cancelled, this screen is shown again, which runs init and
            // restores the typed text.
            minecraft.gui.setScreen(new ConfirmScreen(ok -> {
                if (ok) run.run();
                minecraft.gui.setScreen(this);
            }, Component.translatable("lumina.panel.confirm_ban", p.name()),
                    Component.translatable("lumina.panel.confirm_ban.desc",
                            why.isEmpty() ? "—" : why, send == null || send.equals("perm") ? "perm" : send)));
        } else {
            run.run();
        }
    }

    /**
     * Linear scan of the current list; with selected null, equals is false for every entry and
     * null is returned.
     */
    private LuminaServer.@Nullable PanelPlayer selectedPlayer() {
        for (LuminaServer.PanelPlayer p : LuminaServer.players()) {
            if (p.uuid().equals(this.selected)) return p;
        }
        return null;
    }

    private java.util.List<LuminaServer.PanelPlayer> filtered() {
        // Case-insensitive substring match using Locale.ROOT; an empty query keeps every player.
        String q = this.search == null ? "" : this.search.getValue().trim().toLowerCase(Locale.ROOT);
        return LuminaServer.players().stream()
                .filter(p -> q.isEmpty() || p.name().toLowerCase(Locale.ROOT).contains(q))
                .toList();
    }

    @Override
    public void tick() {
        // At 20 ticks per second this refreshes about every 2 seconds.
        if (++this.refreshTicks % 40 == 0) LuminaServer.requestPlayers();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        // widgets are set up in init(), but the player list can change at any time: rebuild the layout whenever the dependent state changes
        LuminaServer.PanelPlayer sel = selectedPlayer();
        // List.of gives value equality, so for example a newly arrived reason template changes the
        // size and rebuilds the chips. Other changes to the player list do not cause a rebuild.
        Object state = List.of(sel != null ? sel.muted() : false, LuminaServer.vanished(), sel != null,
                LuminaServer.reasons().size(), LuminaServer.reportsOpen());
        if (!state.equals(this.lastState)) {
            this.lastState = state;
            rebuildWidgets();
        }
        Theme.window(g, this.x0, this.y0, this.x1, this.y1);
        Theme.text(g, Theme.bold(this.title), this.x0 + PAD, this.y0 + 9, Theme.TEXT);

        // state banners: no plugin / no permissions
        if (!LuminaServer.adminPerms().panel()) {
            // connected picks between the no-permission and no-plugin messages; returning here
            // also skips drawing the list and all widgets.
            Theme.centered(g, Theme.ui(Component.translatable(LuminaServer.connected()
                    ? "lumina.panel.no_perm" : "lumina.panel.no_plugin")),
                    (this.x0 + this.x1) / 2, (this.y0 + this.y1) / 2, Theme.TEXT_MUTED);
            return;
        }
        LuminaServer.ActionResult result = LuminaServer.lastResult();
        // The last action result is shown beside the title for 4 seconds after its timestamp,
        // green on success and red on failure.
        if (result != null && Util.getMillis() - result.at() < 4000) {
            Component msg = Theme.fit(result.message(), (this.x1 - this.x0) - 230, 1f, false);
            Theme.text(g, msg, this.x0 + PAD + Theme.width(Theme.bold(this.title)) + 10, this.y0 + 9,
                    result.ok() ? Theme.GREEN : Theme.RED);
        }

        // text inputs, frame
        for (EditBox box : new EditBox[]{this.search, this.reason, this.duration}) {
            if (box == null || !box.visible) continue;
            int bx = box.getX() - 5, by = box.getY() - 4;
            // The frame is 10 px wider and 16 px taller than the box, matching the insets set in
            // box().
            Theme.panel(g, bx, by, bx + box.getWidth() + 10, by + 16, 0xFF12121B);
            Theme.ring(g, bx, by, bx + box.getWidth() + 10, by + 16,
                    box.isFocused() ? 0xAA8B5CF6 : Theme.BORDER);
        }

        // player list
        java.util.List<LuminaServer.PanelPlayer> list = filtered();
        // With h = 320, listY = y0 + 54 and bottom y1 - 8, this gives (320 - 8 - 54) / 20 = 12
        // rows.
        int maxRows = (this.y1 - PAD - this.listY) / ROW;
        // Keeps scroll within 0 to size - maxRows, and 0 when everything fits.
        this.scroll = Math.max(0, Math.min(this.scroll, Math.max(0, list.size() - maxRows)));
        int y = this.listY;
        for (int i = this.scroll; i < list.size() && i < this.scroll + maxRows; i++) {
            LuminaServer.PanelPlayer p = list.get(i);
            boolean rowSelected = p.uuid().equals(this.selected);
            boolean hover = mouseX >= this.x0 + PAD && mouseX < this.x0 + PAD + this.listW
                    && mouseY >= y && mouseY < y + ROW - 2;
            if (rowSelected || hover)
                Theme.panel(g, this.x0 + PAD, y, this.x0 + PAD + this.listW, y + ROW - 2, rowSelected ? 0x558B5CF6 : 0x14FFFFFF);
            // Rank colour is made opaque; without a rank, players with a non-empty lumina string
            // get violet and the rest grey.
            int dot = p.rank() != null ? 0xFF000000 | p.rank().color()
                    : (!p.lumina().isEmpty() ? Theme.VIOLET_LIGHT : 0xFF55556A);
            Theme.dot(g, this.x0 + PAD + 7, y + 9, 5, dot);
            Theme.text(g, Theme.fit(p.name(), this.listW - 40, 1f, true), this.x0 + PAD + 14, y + 2,
                    p.vanished() ? Theme.TEXT_DIM : Theme.TEXT);
            // M marks muted and V marks vanished players.
            String tags = (p.muted() ? "M " : "") + (p.vanished() ? "V" : "");
            if (!tags.isEmpty())
                Theme.small(g, Theme.bold(tags.trim()), this.x0 + PAD + this.listW - 18, y + 4, Theme.YELLOW, 0.8f);
            Theme.small(g, Theme.ui(p.ping() + " ms · " + p.world()), this.x0 + PAD + 14, y + 11, Theme.TEXT_DIM, 0.75f);
            y += ROW;
        }
        // Counts the filtered list, so the number follows the search.
        Component count = Theme.ui(list.size() + " " + Component.translatable("lumina.panel.online").getString());
        Theme.small(g, count, this.x0 + PAD, this.listY - 9, Theme.TEXT_DIM, 0.8f);

        // right panel: selected player
        LuminaServer.PanelPlayer p = sel;
        int dx = this.detailX;
        if (p == null) {
            Theme.centered(g, Theme.ui(Component.translatable("lumina.panel.pick")),
                    (this.detailX + this.x1) / 2, (this.y0 + this.y1) / 2, Theme.TEXT_DIM);
        } else {
            int ty = this.y0 + 26;
            Theme.text(g, Theme.bold(p.name()), dx, ty, Theme.TEXT);
            int nx = dx + Theme.width(Theme.bold(p.name())) + 6;
            if (p.rank() != null) {
                Component rank = Theme.bold(p.rank().name());
                // Rank badge uses the rank colour at low alpha as its background.
                Theme.panel(g, nx, ty - 1, nx + Theme.width(rank) + 8, ty + 10, 0x40000000 | p.rank().color());
                Theme.text(g, rank, nx + 4, ty, 0xFF000000 | p.rank().color());
                nx += Theme.width(rank) + 12;
            }
            if (!p.lumina().isEmpty())
                Theme.small(g, Theme.ui("Lumina " + p.lumina()), nx, ty + 1, Theme.VIOLET_LIGHT, 0.8f);
            String[][] rows = {
                    {"UUID", p.uuid().toString()},
                    {"IP", p.ip() != null ? p.ip() : Component.translatable("lumina.target.ip_denied").getString()},
                    {Component.translatable("lumina.panel.info").getString(),
                            p.ping() + " ms · " + p.world() + " · " + p.gamemode() + " · HP " + String.format(Locale.ROOT, "%.0f", p.health())},
                    {Component.translatable("lumina.target.playtime").getString(),
                            String.format(Locale.ROOT, "%.1f h", p.playtimeTicks() / 72000.0) + "  ·  "
                                    + Component.translatable("lumina.panel.warns", p.warns()).getString()
                                    + (p.muted() ? "  ·  " + Component.translatable("lumina.panel.muted").getString() : "")},
            };
            int ry = ty + 14;
            for (String[] r : rows) {
                Theme.small(g, Theme.ui(r[0]), dx, ry, Theme.TEXT_DIM, 0.85f);
                // The width is divided by 0.85 because the text is drawn at 0.85 scale; a known IP
                // is highlighted in yellow.
                Theme.small(g, Theme.fit(r[1], (int) ((this.x1 - PAD - dx - 60) / 0.85f), 0.85f, false),
                        dx + 52, ry, r[0].equals("IP") && p.ip() != null ? Theme.YELLOW : Theme.TEXT, 0.85f);
                ry += 11;
            }
            Theme.small(g, Theme.bold(Component.translatable("lumina.panel.templates")), dx, this.templatesY, Theme.TEXT_DIM, 0.75f);
        }

        // Widgets are drawn after the window and text, so buttons appear on top.
        super.extractRenderState(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (event.x() >= this.x0 + PAD && event.x() < this.x0 + PAD + this.listW && event.y() >= this.listY) {
            // Hover leaves a 2 px gap under each row, but a click in that gap still selects the
            // row. Only the rows drawn (as many as fit, from scroll on) take a click.
            int index = this.scroll + (int) ((event.y() - this.listY) / ROW);
            java.util.List<LuminaServer.PanelPlayer> list = filtered();
            // With scroll = 3, a click 45 px below listY gives index 3 + 2 = 5.
            if (index >= 0 && index < list.size() && index < this.scroll + (this.y1 - PAD - this.listY) / ROW) {
                this.selected = list.get(index).uuid();
                rebuildWidgets();
                return true;
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseScrolled(double x, double y, double scrollX, double scrollY) {
        // Any scroll left of the list's right edge moves the list one row per notch, up for
        // positive scrollY; the range is clamped at the next render.
        if (x < this.x0 + PAD + this.listW) {
            this.scroll -= (int) Math.signum(scrollY);
            return true;
        }
        return super.mouseScrolled(x, y, scrollX, scrollY);
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while the panel is open.
        return false;
    }
}
