/*
 * Draws a fixed 200x112 spectate card at the right edge of the screen from SpectateData.state(). A
 * null state means nothing is shown. Top to bottom, render draws the name and game mode, two fill
 * bars through bar, a stats line with ping, the world and position, then nine hotbar slots and the
 * offhand through slot. The exit hint is pinned to the card's bottom edge.
 */
package dev.lumina.client.ui;

import dev.lumina.client.net.SpectateData;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.ItemStack;

/** "Now watching" card during spectate: health/food bars, armour/level/ping, position, the
    hotbar plus offhand and the exit hint. Drawn at the right edge, vertically centred. */
public final class SpectateCard {

    /**
     * Slot pitch. Each slot background is 17px, leaving a 1px gap, and the item is drawn 1px
     * inside it.
     */
    private static final int SLOT = 18;
    private static final int PAD = 8;

    private SpectateCard() {}

    public static void render(GuiGraphicsExtractor g) {
        SpectateData.State s = SpectateData.state();
        if (s == null) return;

        int w = 200;
        int h = 112;
        // Sits 6px from the right edge and is centred vertically.
        int x0 = g.guiWidth() - w - 6;
        int y0 = g.guiHeight() / 2 - h / 2;
        Theme.shadow(g, x0, y0, x0 + w, y0 + h, 60);
        Theme.panelLarge(g, x0, y0, x0 + w, y0 + h, 0xE00C0C14);
        Theme.ringLarge(g, x0, y0, x0 + w, y0 + h, 0x668B5CF6);

        int x = x0 + PAD;
        int y = y0 + PAD;
        Theme.small(g, Component.translatable("lumina.spectate.watching"), x, y, Theme.TEXT_DIM, 0.75f);
        Theme.text(g, Theme.bold(s.name()), x, y + 8, Theme.TEXT);
        // The game-mode translation key is built from the raw gamemode value, and the label is
        // right-aligned on the name row.
        MutableComponent mode = Theme.ui(Component.translatable("lumina.spectate.mode." + s.gamemode()));
        Theme.text(g, mode, x0 + w - PAD - Theme.width(mode), y + 8, Theme.VIOLET_PALE);
        y += 24;

        // Health / hunger bars
        int barW = (w - PAD * 2 - 6) / 2;
        bar(g, x, y, barW, Component.translatable("lumina.spectate.health",
                String.format(Locale.ROOT, "%.1f", s.health()), (int) s.maxHealth()),
                (float) (s.health() / Math.max(1.0, s.maxHealth())), Theme.RED);
        bar(g, x + barW + 6, y, barW, Component.translatable("lumina.spectate.food", s.food()),
                s.food() / 20f, Theme.YELLOW);
        y += 22;

        // Stats line
        int pingColor = s.ping() < 80 ? Theme.GREEN : s.ping() < 200 ? Theme.YELLOW : Theme.RED;
        Component line = Theme.ui(Component.translatable("lumina.spectate.stats", s.armor(), s.level()));
        Theme.text(g, line, x, y, Theme.TEXT_MUTED);
        MutableComponent ping = Theme.ui(s.ping() + " ms");
        Theme.text(g, ping, x0 + w - PAD - Theme.width(ping), y, pingColor);
        Theme.small(g, Theme.ui(s.world() + " · " + s.x() + " " + s.y() + " " + s.z()),
                x, y + 11, Theme.TEXT_DIM, 0.75f);
        y += 22;

        // Slots: 9-wide hotbar + offhand on the right
        for (int i = 0; i < 9; i++) {
            int sx = x + i * SLOT;
            // A hotbar list shorter than 9 leaves the remaining slots empty, and only the selected
            // index gets the highlight.
            slot(g, sx, y, i < s.hotbar().size() ? s.hotbar().get(i) : ItemStack.EMPTY, i == s.selected());
        }
        // The offhand sits right of the nine slots with an extra 4px gap.
        slot(g, x + 9 * SLOT + 4, y, s.offhand(), false);

        // Positioned from the card's bottom edge rather than the running y.
        Theme.small(g, Component.translatable("lumina.spectate.exit"), x, y0 + h - PAD - 6,
                Theme.TEXT_DIM, 0.75f);
    }

    private static void bar(GuiGraphicsExtractor g, int x, int y, int w, Component label, float fill, int color) {
        Theme.text(g, Theme.ui(label), x, y, Theme.TEXT);
        int by = y + 11;
        Theme.panel(g, x, by, x + w, by + 4, 0x30FFFFFF);
        // Fill is clamped to 0..1 and rounded, so 89 * 0.75 = 66.75 becomes a 67px bar drawn over
        // the 4px-tall track.
        int fw = Math.round(w * Math.clamp(fill, 0f, 1f));
        if (fw > 0) Theme.panel(g, x, by, x + fw, by + 4, color);
    }

    private static void slot(GuiGraphicsExtractor g, int x, int y, ItemStack stack, boolean selected) {
        Theme.panel(g, x, y, x + SLOT - 1, y + SLOT - 1, selected ? 0x668B5CF6 : 0x22FFFFFF);
        if (selected) Theme.ring(g, x, y, x + SLOT - 1, y + SLOT - 1, Theme.VIOLET_LIGHT);
        // An empty stack leaves only the slot background.
        if (stack.isEmpty()) return;
        g.item(stack, x + 1, y + 1);
        g.itemDecorations(Minecraft.getInstance().font, stack, x + 1, y + 1);
    }
}
