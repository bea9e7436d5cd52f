// Stand-in for Minecraft's PlayerTabOverlay: the player list shown while the tab key is held.
package net.minecraft.client.gui.components;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.Scoreboard;

public class PlayerTabOverlay {
    private final Minecraft minecraft;
    private Component header;
    private Component footer;

    public PlayerTabOverlay(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void setHeader(Component header) {
        this.header = header;
    }

    public void setFooter(Component footer) {
        this.footer = footer;
    }

    public Component getNameForDisplay(PlayerInfo info) {
        // Returns the bare profile name. Minecraft's version prefers the entry's tab-list display
        // name and otherwise adds the player's team decoration.
        return Component.literal(info.getProfile().name());
    }

    /**
     * Draws names only and ignores the scoreboard and objective. Minecraft's overlay also shows
     * faces, latency and scores.
     */
    public void extractRenderState(GuiGraphicsExtractor g, int screenWidth, Scoreboard scoreboard, Objective objective) {
        if (minecraft.getConnection() == null) return;
        List<PlayerInfo> players = List.copyOf(minecraft.getConnection().getListedOnlinePlayers());
        var font = minecraft.font;
        int w = 0;
        for (PlayerInfo p : players) w = Math.max(w, font.width(getNameForDisplay(p)) + 13);
        int x = (screenWidth - w) / 2, y = 10;
        if (header != null) {
            g.text(font, header, (screenWidth - font.width(header)) / 2, y, 0xFFFFFFFF, true);
            y += 10;
        }
        g.fill(x - 1, y - 1, x + w + 1, y + players.size() * 9, 0x80000000);
        for (PlayerInfo p : players) {
            g.text(font, getNameForDisplay(p), x + 9, y, 0xFFFFFFFF, true);
            y += 9;
        }
        if (footer != null) g.text(font, footer, (screenWidth - font.width(footer)) / 2, y + 2, 0xFFFFFFFF, true);
    }
}
