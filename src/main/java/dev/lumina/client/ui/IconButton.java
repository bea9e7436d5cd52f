/*
 * A square button that draws a themed panel, a ring and the icon named by the icon string through
 * Theme.icon. All three brighten when hovered or focused. Pressing it runs the given Runnable, and
 * the message component also shows as a hover tooltip.
 */
package dev.lumina.client.ui;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.network.chat.Component;

/** A square icon button with a tooltip. */
public class IconButton extends AbstractButton {

    private final String icon;
    private final Runnable action;

    public IconButton(int x, int y, int size, String icon, Component tooltip, Runnable action) {
        // size is used for both width and height, and the tooltip component doubles as the button
        // message used for narration.
        super(x, y, size, size, tooltip);
        this.icon = icon;
        this.action = action;
        setTooltip(Tooltip.create(tooltip));
    }

    @Override
    public void onPress(InputWithModifiers input) {
        action.run();
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        boolean hover = isHoveredOrFocused();
        int x0 = getX();
        int y0 = getY();
        int x1 = getRight();
        int y1 = getBottom();
        Theme.panel(g, x0, y0, x1, y1, hover ? 0xF026223A : 0xE0141420);
        Theme.ring(g, x0, y0, x1, y1, hover ? 0xCC8B5CF6 : Theme.BORDER);
        // The icon is inset 3 px on each side, so a 20 px button draws a 14 px icon.
        int s = getWidth() - 6;
        Theme.icon(g, icon, x0 + 3, y0 + 3, s, hover ? Theme.TEXT : Theme.TEXT_MUTED);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        defaultButtonNarrationText(output);
    }
}
