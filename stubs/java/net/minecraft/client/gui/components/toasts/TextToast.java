// Stand-in for the part Minecraft's toasts share: a title and a message drawn beside the icon.
package net.minecraft.client.gui.components.toasts;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public abstract class TextToast implements Toast {
    private final Component title;
    private final Component message;

    protected TextToast(Component title, Component message) {
        this.title = title;
        this.message = message;
    }

    @Override
    public Component title() {
        return title;
    }

    @Override
    public Component message() {
        return message;
    }

    protected void extractText(GuiGraphicsExtractor g, Font font, int x, int titleColor) {
        g.text(font, title, x, 7, titleColor, false);
        if (message != null) g.text(font, message, x, 18, 0xFFFFFFFF, false);
    }
}
