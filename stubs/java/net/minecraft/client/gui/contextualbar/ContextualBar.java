// Stand-in for Minecraft's ContextualBar: the bar above the hotbar (experience) and its level number.
package net.minecraft.client.gui.contextualbar;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public interface ContextualBar {
    static void extractExperienceLevel(GuiGraphicsExtractor g, Font font, int level) {
        if (level <= 0) return;
        Component text = Component.literal(Integer.toString(level));
        int x = (g.guiWidth() - font.width(text)) / 2, y = g.guiHeight() - 24 - 9 + 2;
        // Drawn with a drop shadow here, whereas Minecraft outlines the level number in black.
        g.text(font, text, x, y, 0xFF80FF20, true);
    }
}
