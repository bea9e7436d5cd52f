/*
 * Draws a tab-list panel from the local player's connection. It takes the listed online players,
 * sorts them with ORDER, keeps the first 80, and measures names and scores to size a column-major
 * grid. It then sizes a centred panel around that grid and the wrapped header and footer, and
 * draws a title row with the server name, player count and TPS. Each player goes to cell, which
 * draws head, ping, score and a truncated name. score resolves the scoreboard value the same way
 * for measuring in render and for drawing in cell.
 */
package dev.lumina.client.ui;

import dev.lumina.client.hud.TpsTracker;
import dev.lumina.client.net.LuminaServer;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.PlayerFaceExtractor;
import net.minecraft.client.gui.components.PlayerTabOverlay;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.numbers.StyledFormat;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.level.GameType;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.ReadOnlyScoreInfo;
import net.minecraft.world.scores.ScoreHolder;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;

import org.jspecify.annotations.Nullable;

/** Custom tab list: panel with server name, player count and TPS, a multi-column player grid
    with heads, ping and scoreboard scores, plus optional header/footer. */
public final class ModernTabList {

    /**
     * Sort keys in order: higher tab-list order first (negated), then non-spectators before
     * spectators, then team name, then profile name ignoring case. Players without a team compare
     * as an empty string, so they sort ahead of any named team.
     */
    private static final Comparator<PlayerInfo> ORDER = Comparator
            .comparingInt((PlayerInfo p) -> -p.getTabListOrder())
            .thenComparingInt(p -> p.getGameMode() == GameType.SPECTATOR ? 1 : 0)
            .thenComparing(p -> p.getTeam() != null ? p.getTeam().getName() : "")
            .thenComparing(p -> p.getProfile().name(), String::compareToIgnoreCase);

    /**
     * Row pitch of the grid; cell backgrounds are ROW_H - 2 tall, leaving a 2px gap between rows.
     */
    private static final int ROW_H = 14;
    /**
     * Caps rows per column, so the column count grows with the player count instead of the panel
     * growing taller.
     */
    private static final int MAX_ROWS = 16;

    private ModernTabList() {}

    public static void render(GuiGraphicsExtractor g, int screenWidth, PlayerTabOverlay overlay,
                              Scoreboard scoreboard, @Nullable Objective objective,
                              @Nullable Component header, @Nullable Component footer) {
        Minecraft mc = Minecraft.getInstance();
        // The player list comes from the local player's connection, so nothing can be drawn
        // without one.
        if (mc.player == null) return;

        // The cap is applied after sorting, so the 80 highest-ranked entries are the ones kept.
        List<PlayerInfo> players = mc.player.connection.getListedOnlinePlayers().stream()
                .sorted(ORDER).limit(80).toList();
        int count = players.size();

        int nameW = 0;
        int scoreW = 0;
        for (PlayerInfo info : players) {
            nameW = Math.max(nameW, mc.font.width(overlay.getNameForDisplay(info)));
            Component score = score(scoreboard, objective, info);
            // The extra 6px reserves the gap that cell leaves between a score and the name.
            if (score != null) scoreW = Math.max(scoreW, mc.font.width(score) + 6);
        }

        // Ceiling division: 40 players give cols = ceil(40/16) = 3 and rows = ceil(40/3) = 14. An
        // empty list still gives one column but zero rows, so the grid adds no height.
        int cols = Math.max(1, (count + MAX_ROWS - 1) / MAX_ROWS);
        int rows = count == 0 ? 0 : (count + cols - 1) / cols;
        int cellW = 14 + nameW + scoreW + 40; // head + name + score + ping gap
        int maxW = screenWidth - 40;
        // Shrinks cells so all columns plus their 4px gaps fit in screenWidth - 40. For example,
        // width 400 gives maxW 360, and 3 columns cap cellW at (360 - 8) / 3 = 117.
        cellW = Math.min(cellW, (maxW - (cols - 1) * 4) / cols);
        int gridW = cols * cellW + (cols - 1) * 4;

        // Header and footer wrap 20px narrower than the grid limit, so wrapped lines stay inside
        // the panel's 10px side padding.
        List<FormattedCharSequence> headerLines = header != null
                ? mc.font.split(header, maxW - 20) : List.of();
        List<FormattedCharSequence> footerLines = footer != null
                ? mc.font.split(footer, maxW - 20) : List.of();

        int textW = 0;
        for (FormattedCharSequence line : headerLines) textW = Math.max(textW, mc.font.width(line));
        for (FormattedCharSequence line : footerLines) textW = Math.max(textW, mc.font.width(line));
        // The panel is 10px wider than its content on each side and never narrower than 200.
        int panelW = Math.max(Math.max(gridW, textW) + 20, 200);
        int x0 = (screenWidth - panelW) / 2;
        int x1 = x0 + panelW;
        int top = 10;

        // 30 for the title area, 9 per header line plus 6, 14 per row, 9 per footer line plus 8,
        // and 8 at the bottom. For example, 40 players with no header or footer give 30 + 14 * 14
        // + 8 = 234.
        int h = 30 + (headerLines.isEmpty() ? 0 : headerLines.size() * 9 + 6)
                + rows * ROW_H
                + (footerLines.isEmpty() ? 0 : footerLines.size() * 9 + 8) + 8;

        // Shadow, then fill, then ring, so the border ring is painted over the fill.
        Theme.shadow(g, x0, top, x1, top + h, 0x90);
        Theme.panelLarge(g, x0, top, x1, top + h, 0xE60E0E16);
        Theme.ringLarge(g, x0, top, x1, top + h, Theme.BORDER);

        // Title row: server name + players + TPS
        String where = mc.getCurrentServer() != null ? mc.getCurrentServer().name
                : (mc.isLocalServer() ? "Singleplayer" : "Serwer");
        Theme.icon(g, "server", x0 + 10, top + 9, 12, Theme.VIOLET_LIGHT);
        Theme.text(g, Theme.fit(where, panelW / 2, 1f, true), x0 + 27, top + 11, Theme.TEXT);
        // Prefers the TPS the server reports while connected and otherwise uses the local
        // estimate. A value of 0 or less hides the TPS part, and shown values are capped at 20.0.
        double tps = LuminaServer.connected() ? LuminaServer.tps() : TpsTracker.tps();
        Component right = Theme.ui(count + " online"
                + (tps > 0 ? String.format(Locale.ROOT, "  ·  %.1f TPS", Math.min(20.0, tps)) : ""));
        // The width is multiplied by the same 0.85 used for drawing, so the scaled text ends 10px
        // from the panel's right edge.
        Theme.small(g, right, x1 - 10 - (int) (Theme.width(right) * 0.85f), top + 12, Theme.TEXT_MUTED, 0.85f);
        int y = top + 28;
        Theme.hairline(g, x0 + 8, x1 - 8, y - 3, Theme.BORDER);

        for (FormattedCharSequence line : headerLines) {
            // Lines are centred on the screen, which matches the panel because the panel is itself
            // centred.
            g.text(mc.font, line, (screenWidth - mc.font.width(line)) / 2, y + 2, 0xFFFFFFFF, true);
            y += 9;
        }
        if (!headerLines.isEmpty()) y += 6;

        // Grid: column-major
        int gx = (screenWidth - gridW) / 2;
        for (int i = 0; i < count; i++) {
            // Column-major placement: with rows = 14, index 15 goes to column 1, row 1. The loop
            // runs only when count > 0, so rows is never zero here.
            int col = i / rows;
            int row = i % rows;
            cell(g, mc, overlay, scoreboard, objective, players.get(i),
                    gx + col * (cellW + 4), y + row * ROW_H, cellW);
        }
        y += rows * ROW_H;

        if (!footerLines.isEmpty()) {
            y += 6;
            for (FormattedCharSequence line : footerLines) {
                g.text(mc.font, line, (screenWidth - mc.font.width(line)) / 2, y, 0xFFFFFFFF, true);
                y += 9;
            }
        }
    }

    private static void cell(GuiGraphicsExtractor g, Minecraft mc, PlayerTabOverlay overlay,
                             Scoreboard scoreboard, @Nullable Objective objective,
                             PlayerInfo info, int x, int y, int w) {
        // The local player's own row is found by comparing profile UUIDs and gets a violet
        // background.
        boolean self = mc.player != null && info.getProfile().id().equals(mc.player.getUUID());
        boolean spectator = info.getGameMode() == GameType.SPECTATOR;
        Theme.panel(g, x, y, x + w, y + ROW_H - 2, self ? 0x408B5CF6 : 0x14FFFFFF);

        // Spectator heads are drawn with reduced alpha.
        PlayerFaceExtractor.extractRenderState(g, info.getSkin().body().texturePath(),
                x + 2, y + 1, 10, info.showHat(), false, spectator ? 0x88FFFFFF : 0xFFFFFFFF);

        int ping = info.getLatency();
        // Latency outside 0..9999 shows a dash. Colour is dim when negative, green under 80,
        // yellow under 200, and red otherwise.
        Component pingText = Theme.ui(ping >= 0 && ping <= 9999 ? ping + " ms" : "—");
        int pingColor = ping < 0 ? Theme.TEXT_DIM : ping < 80 ? Theme.GREEN
                : ping < 200 ? Theme.YELLOW : Theme.RED;
        // The width is scaled by 0.75 to match the scale passed to small, so the ping ends 4px
        // from the cell's right edge.
        int pw = (int) (Theme.width(pingText) * .75f);
        Theme.small(g, pingText, x + w - 4 - pw, y + 3, pingColor, .75f);

        Component score = score(scoreboard, objective, info);
        // Right limit for the score and the name, 4px left of where the ping text starts.
        int right = x + w - 8 - pw;
        // Spectators get no score drawn, although render still reserved score width for them when
        // sizing cells.
        if (score != null && !spectator) {
            int sw = mc.font.width(score);
            g.text(mc.font, score, right - sw, y + 2, Theme.YELLOW, true);
            right -= sw + 6;
        }

        Component name = overlay.getNameForDisplay(info);
        // Space between the end of the head (x + 15) and the right limit. A name that is too wide
        // is cut to the first wrapped line, at least 10px wide, with no ellipsis.
        int maxName = right - (x + 15);
        FormattedCharSequence line = mc.font.width(name) > maxName
                ? mc.font.split(name, Math.max(10, maxName)).getFirst() : name.getVisualOrderText();
        g.text(mc.font, line, x + 15, y + 2, spectator ? 0x99FFFFFF : 0xFFFFFFFF, true);
    }

    /**
     * Returns null when there is no objective or the player has no score. A hearts objective shows
     * a heart and the raw value; other objectives use their own number format or the player-list
     * default.
     */
    private static @Nullable Component score(Scoreboard scoreboard, @Nullable Objective objective, PlayerInfo info) {
        if (objective == null) return null;
        ReadOnlyScoreInfo score = scoreboard.getPlayerScoreInfo(ScoreHolder.fromGameProfile(info.getProfile()), objective);
        if (score == null) return null;
        if (objective.getRenderType() == ObjectiveCriteria.RenderType.HEARTS) {
            return Component.literal("❤ " + score.value());
        }
        return score.formatValue(objective.numberFormatOrDefault(StyledFormat.PLAYER_LIST_DEFAULT));
    }
}
