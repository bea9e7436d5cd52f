// Stand-in for Minecraft's Toast: a popup in the top-right corner with a title and a message.
package net.minecraft.client.gui.components.toasts;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public interface Toast {
    Component title();

    Component message();

    /** Draws the toast at 0,0 (the manager moves the pose to its place). */
    void extractRenderState(GuiGraphicsExtractor g, Font font, long visibleTime);

    default int width() {
        return 160;
    }

    default int height() {
        return 32;
    }
}
