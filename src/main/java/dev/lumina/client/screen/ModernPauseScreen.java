/*
 * Renders a pause menu that rebuilds its tile list, placard chips and buttons from live client and
 * server state on every frame, then lays the tiles out in a centred grid. Drawing and input share
 * the hits list: each frame clears it, drawTile and the quit and style-switch blocks append one
 * rectangle per control, and mouseClicked runs the action of the first rectangle under the cursor.
 * A click that arrives before any frame has been drawn finds no rectangles and goes to the
 * superclass. openedAt drives a 250 ms fade and slide for the title, tile icons and labels.
 */
package dev.lumina.client.screen;

import dev.lumina.client.LuminaClient;
import dev.lumina.client.hud.TpsTracker;
import dev.lumina.client.net.LuminaServer;
import dev.lumina.client.ui.Theme;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.WorldOptionsScreen;
import net.minecraft.client.gui.screens.achievement.StatsScreen;
import net.minecraft.client.gui.screens.advancements.AdvancementsScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.dialog.Dialog;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Util;

/**
 * The modern Pause menu: a centred grid of translucent tiles, a "Pause" caption with the live
 * placard above it and a quit button below.
 */
public class ModernPauseScreen extends LuminaPauseScreen {
    /**
     * Tile size and spacing in GUI pixels, used by both the layout passes and the column count.
     */
    private static final int TILE_W = 96;
    private static final int TILE_H = 58;
    private static final int GAP = 8;

    /** A grid entry: icon + label, optionally a wide primary tile and an action. */
    private record Tile(String icon, Component label, boolean primary, int span, Runnable action) {}

    /**
     * Clickable rectangle, half-open: a point hits when x0 <= x < x1 and y0 <= y < y1.
     */
    private record Hit(int x0, int y0, int x1, int y1, Runnable action) {}

    /**
     * Rebuilt during every frame, so it always describes what was last drawn.
     */
    private final List<Hit> hits = new ArrayList<>();
    private long openedAt;

    @Override
    protected void init() {
        // Child screens get this instance as their parent, so init can run again on the same
        // object; the zero check keeps the open animation from replaying.
        if (openedAt == 0L) openedAt = Util.getMillis();
    }

    /**
     * Called once per frame, so the report count, the admin permissions and the server dialog are
     * re-read each time. The span 2 return tile is added first, and the admin tiles are added only
     * when the matching permission is set.
     */
    private List<Tile> tiles() {
        List<Tile> tiles = new ArrayList<>();
        tiles.add(new Tile("back", Component.translatable("menu.returnToGame"), true, 2,
            () -> { minecraft.gui.setScreen(null); minecraft.mouseHandler.grabMouse(); }));
        tiles.add(new Tile("trophy", Component.translatable("gui.advancements"), false, 1,
            () -> minecraft.gui.setScreen(new AdvancementsScreen(minecraft.player.connection.getAdvancements(), this))));
        tiles.add(new Tile("stats", Component.translatable("gui.stats"), false, 1,
            () -> minecraft.gui.setScreen(new StatsScreen(this, minecraft.player.getStats()))));
        tiles.add(new Tile("settings", Component.translatable("menu.options"), false, 1,
            () -> minecraft.gui.setScreen(new OptionsScreen(this, minecraft.options))));
        // The level is copied into a local so the action opens options for the level present when
        // the tile was built.
        if (minecraft.level != null) {
            var level = minecraft.level;
            tiles.add(new Tile("world", Component.translatable("lumina.modern.world_options"), false, 1,
                () -> minecraft.gui.setScreen(new WorldOptionsScreen(this, level))));
        }
        // Server-provided pause-menu dialog.
        Optional<? extends Holder<Dialog>> custom = getCustomAdditions();
        if (custom.isPresent()) {
            var holder = custom.get();
            tiles.add(new Tile("link", holder.value().common().computeExternalTitle(), false, 1,
                () -> minecraft.player.connection.showDialog(holder, this)));
        }
        // LUMINA entry points.
        tiles.add(new Tile("lumina", Component.translatable("lumina.menu.client"), false, 1,
            () -> minecraft.gui.setScreen(new LuminaMenuScreen(this))));
        tiles.add(new Tile("tools", Component.translatable("lumina.pause.actions"), false, 1,
            () -> minecraft.gui.setScreen(new AdminActionsScreen())));
        tiles.add(new Tile("friends", Component.translatable("lumina.pause.friends"), false, 1,
            () -> minecraft.gui.setScreen(new FriendsScreen())));
        LuminaServer.AdminPerms perms = LuminaServer.adminPerms();
        if (perms.panel())
            tiles.add(new Tile("shield", Component.translatable("lumina.pause.panel"), false, 1,
                () -> minecraft.gui.setScreen(new PlayerPanelScreen(null))));
        if (perms.reports()) {
            // With open reports the label carries the count and the tile switches to the primary
            // gradient style to stand out.
            int open = LuminaServer.reportsOpen();
            tiles.add(new Tile("flag",
                open > 0 ? Component.translatable("lumina.pause.reports_count", open)
                    : Component.translatable("lumina.pause.reports"), open > 0, 1,
                () -> minecraft.gui.setScreen(new ReportsScreen())));
        }
        if (perms.luckperms())
            tiles.add(new Tile("crown", Component.translatable("lumina.pause.luckperms"), false, 1,
                () -> minecraft.gui.setScreen(new LuckPermsScreen(this))));
        if (perms.lag())
            tiles.add(new Tile("gauge", Component.translatable("lumina.lag.title"), false, 1,
                () -> minecraft.gui.setScreen(new LagScreen(this))));
        return tiles;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mx, int my, float partialTick) {
        // The blur is drawn only while this screen is the one shown; the translucent fill below is
        // always applied.
        if (minecraft.gui.screen() == this) this.extractBlurredBackground(g);
        g.fill(0, 0, this.width, this.height, 0xB0050509);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float partialTick) {
        hits.clear();
        // Animation progress from 0 to 1. For example, 125 ms after opening t is 0.5, so the grid
        // sits 5 px lower and faded elements are at half alpha.
        float t = Math.min(1f, (Util.getMillis() - openedAt) / 250f);

        // The live placard above the title.
        List<String[]> chips = new ArrayList<>();
        // Singleplayer shows the world name, multiplayer the server address, and "?" when neither
        // is known.
        String where = minecraft.isLocalServer() && minecraft.getSingleplayerServer() != null
            ? minecraft.getSingleplayerServer().getWorldData().getLevelName()
            : (minecraft.getCurrentServer() != null ? minecraft.getCurrentServer().ip : "?");
        chips.add(new String[]{"server", where});
        if (minecraft.getConnection() != null) {
            chips.add(new String[]{"friends",
                String.valueOf(minecraft.getConnection().getOnlinePlayers().size())});
            PlayerInfo self = minecraft.player != null
                ? minecraft.getConnection().getPlayerInfo(minecraft.player.getUUID()) : null;
            // Latency is left out on a local server.
            if (self != null && !minecraft.isLocalServer())
                chips.add(new String[]{"link", self.getLatency() + " ms"});
        }
        // Server-reported TPS is preferred when the Lumina connection is up; values of zero or
        // less hide the chip, and the shown value is capped at 20.
        double tps = LuminaServer.connected() ? LuminaServer.tps() : TpsTracker.tps();
        if (tps > 0) chips.add(new String[]{"gauge", String.format(Locale.ROOT, "%.1f TPS", Math.min(20, tps))});
        LuminaServer.Rank rank = LuminaServer.selfRank();
        if (rank != null) chips.add(new String[]{"crown", rank.name()});
        // Session length in whole minutes; 135 minutes shows as "2 h 15 min", 45 as "45 min".
        long sessionMin = LuminaClient.sessionMillis() / 60_000L;
        chips.add(new String[]{"bolt", sessionMin >= 60
            ? (sessionMin / 60) + " h " + (sessionMin % 60) + " min" : sessionMin + " min"});
        // Each chip adds its text width, 30 px of padding and a 6 px gap; starting at -6 drops the
        // gap after the last chip. Text widths 40 and 20 give -6 + 76 + 56 = 126.
        int chipTotal = -6;
        for (String[] c : chips) chipTotal += Theme.width(Theme.ui(c[1])) + 30 + 6;
        int chipX = (this.width - chipTotal) / 2;
        int chipY = 16;
        for (String[] c : chips) {
            Component text = Theme.ui(c[1]);
            int w = Theme.width(text) + 30;
            Theme.panel(g, chipX, chipY, chipX + w, chipY + 20, 0xCC10101A);
            Theme.ring(g, chipX, chipY, chipX + w, chipY + 20, Theme.BORDER);
            Theme.icon(g, c[0], chipX + 7, chipY + 4, 12, Theme.VIOLET_LIGHT);
            Theme.text(g, text, chipX + 23, chipY + 6, Theme.TEXT);
            chipX += w + 6;
        }

        // The grid. The primary "Back to game" tile always spans two columns.
        List<Tile> tiles = tiles();
        // Fits as many columns as the width allows with 20 px margins, clamped to 3..5. Width 480
        // gives (480 - 40 + 8) / 104 = 4; width 300 gives 2, raised to 3.
        int cols = Math.max(3, Math.min(5, (this.width - 40 + GAP) / (TILE_W + GAP)));
        int rows = 0;
        int col = 0;
        // Dry run of the same wrapping rule as the drawing loop, to count rows before anything is
        // placed. The final increment counts the last, partly filled row, and the list always has
        // tiles, so there is at least one row.
        for (Tile tile : tiles) {
            if (col + tile.span() > cols) { rows++; col = 0; }
            col += tile.span();
        }
        rows++;
        int gridW = cols * TILE_W + (cols - 1) * GAP;
        int gridH = rows * TILE_H + (rows - 1) * GAP;
        int x0 = (this.width - gridW) / 2;
        // Kept at least 56 px down so the title at y0-16 clears the placard at 16..36; the open
        // animation adds up to 10 px.
        int y0 = Math.max(56, (this.height - gridH) / 2 - 6) + (int) ((1f - t) * 10);

        Theme.text(g, Theme.bold(Component.translatable("lumina.pause.title")),
            x0, y0 - 16, Theme.withAlpha(Theme.TEXT, t));

        col = 0;
        int row = 0;
        for (Tile tile : tiles) {
            // A tile that would overflow the row moves to the next one, leaving the rest of the
            // row empty.
            if (col + tile.span() > cols) { col = 0; row++; }
            int tx = x0 + col * (TILE_W + GAP);
            int ty = y0 + row * (TILE_H + GAP);
            // A span 2 tile covers the inner gap too: 2 * 96 + 8 = 200 px.
            int w = tile.span() * TILE_W + (tile.span() - 1) * GAP;
            drawTile(g, tile, tx, ty, w, mx, my, t);
            col += tile.span();
        }

        // Quit button, right below the grid.
        Component quitLabel = Theme.bold(CommonComponents.disconnectButtonLabel(minecraft.isLocalServer()));
        int qw = Theme.width(quitLabel) + 36;
        int qx = (this.width - qw) / 2;
        // The quit button sits 16 px below the grid's bottom edge, so it moves with the open
        // animation.
        int qy = y0 + gridH + 16;
        boolean hot = mx >= qx && mx < qx + qw && my >= qy && my < qy + 22;
        Theme.panel(g, qx, qy, qx + qw, qy + 22, hot ? 0x40F87171 : 0x8010101A);
        Theme.ring(g, qx, qy, qx + qw, qy + 22, hot ? 0x99F87171 : Theme.BORDER);
        Theme.icon(g, "door", qx + 9, qy + 4, 14, hot ? Theme.RED : Theme.TEXT_MUTED);
        Theme.text(g, quitLabel, qx + 27, qy + 7, hot ? Theme.RED : Theme.TEXT_MUTED);
        // The disconnect runs as a callback of the reporting context's draftReportHandled, not
        // directly.
        hits.add(new Hit(qx, qy, qx + qw, qy + 22,
            () -> minecraft.getReportingContext().draftReportHandled(minecraft, this,
                () -> minecraft.disconnectFromWorld(ClientLevel.DEFAULT_QUIT_MESSAGE), true)));

        // Style switch to the classic screen, bottom right.
        Component switchText = Theme.ui(Component.translatable("lumina.style.modern_short"));
        int sw = Theme.width(switchText) + 16;
        int sx = this.width - sw - 12;
        // Anchored 12 px from the right edge and 28 px from the bottom.
        int sy = this.height - 28;
        boolean sHot = mx >= sx && mx < sx + sw && my >= sy && my < sy + 18;
        Theme.panel(g, sx, sy, sx + sw, sy + 18, sHot ? 0x408B5CF6 : 0x8010101A);
        Theme.text(g, switchText, sx + 8, sy + 5, sHot ? Theme.TEXT : Theme.TEXT_DIM);
        // The classic style is stored and saved before the classic screen opens, so the choice
        // persists.
        hits.add(new Hit(sx, sy, sx + sw, sy + 18, () -> {
            LuminaClient.config().uiStyle = "classic";
            LuminaClient.config().save();
            minecraft.gui.setScreen(new LuminaPauseScreen());
        }));
    }

    /**
     * Hover uses the same half-open bounds as the click test. The tile's rectangle is appended to
     * hits here, so hit order follows drawing order.
     */
    private void drawTile(GuiGraphicsExtractor g, Tile tile, int x, int y, int w, int mx, int my, float t) {
        boolean hot = mx >= x && mx < x + w && my >= y && my < y + TILE_H;
        if (tile.primary()) {
            Theme.horizontalGradient(g, x + 2, y, x + w - 2, y + TILE_H,
                hot ? Theme.VIOLET : 0xFF7C3AED, hot ? Theme.CYAN : 0xFF0891B2);
            Theme.ring(g, x, y, x + w, y + TILE_H, 0x55FFFFFF);
        } else {
            Theme.panel(g, x, y, x + w, y + TILE_H, hot ? 0xF01E1B30 : 0xE012121C);
            Theme.ring(g, x, y, x + w, y + TILE_H, hot ? 0x998B5CF6 : Theme.BORDER);
        }
        int iconColor = tile.primary() ? Theme.TEXT : (hot ? Theme.VIOLET_PALE : Theme.TEXT_MUTED);
        // The 18 px icon is centred horizontally in the tile, whatever its span.
        Theme.icon(g, tile.icon(), x + (w - 18) / 2, y + 11, 18, Theme.withAlpha(iconColor, t));
        // The label is fitted to the tile width less 10 px so it cannot spill past the edges.
        Component label = Theme.fit(tile.label().getString(), w - 10, 1f, tile.primary());
        Theme.text(g, label, x + (w - Theme.width(label)) / 2, y + 38,
            Theme.withAlpha(tile.primary() || hot ? Theme.TEXT : Theme.TEXT_MUTED, t));
        hits.add(new Hit(x, y, x + w, y + TILE_H, tile.action()));
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Only events with button index 1 are checked against the recorded rectangles; every other
        // event, and a miss, goes to the superclass.
        if (event.button() == 1) {
            // Iterates a snapshot of the last frame's rectangles and stops at the first match,
            // playing the click sound before running its action.
            for (Hit hit : List.copyOf(hits)) {
                if (event.x() >= hit.x0() && event.x() < hit.x1() && event.y() >= hit.y0() && event.y() < hit.y1()) {
                    minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
                    hit.action().run();
                    return true;
                }
            }
        }
        return super.mouseClicked(event, doubleClick);
    }
}
