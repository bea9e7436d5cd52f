/*
 * Draws a clickable tile with an item icon in an 18 px box, a bold name and a smaller tag line
 * beneath it. On press, the tile passes itself to the supplied callback, so one handler can tell
 * tiles apart. A hover float eases toward 1 while the tile is hovered or focused and blends the
 * background, border and tag colours.
 */
package dev.lumina.client.ui;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * Karta narzędzia: ikona po lewej, nazwa, krótka adnotacja.
 */
public class ToolTile extends AbstractButton {

    private final ItemStack icon;
    private final Component tag;
    private final Consumer<ToolTile> onPress;
    private float hover;

    public ToolTile(int x, int y, int w, int h, ItemStack icon, Component name, Component tag,
                    Consumer<ToolTile> onPress) {
        super(x, y, w, h, name);
        this.icon = icon;
        this.tag = tag;
        this.onPress = onPress;
    }

    @Override
    public void onPress(InputWithModifiers input) {
        onPress.accept(this);
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        // Each frame closes 30% of the gap, so the hover tint fades in over several frames instead
        // of snapping.
        hover += ((isHoveredOrFocused() ? 1f : 0f) - hover) * 0.30f;
        int x0 = getX(), y0 = getY(), x1 = getRight(), y1 = getBottom();
        Theme.panel(g, x0, y0, x1, y1, Theme.lerpColor(Theme.SURFACE_2, 0xFF26223A, hover));
        Theme.ring(g, x0, y0, x1, y1, Theme.lerpColor(Theme.BORDER, 0x998B5CF6, hover));

        // This centres the 18 px icon box vertically, and the item is drawn one pixel inside it.
        int iy = y0 + (getHeight() - 18) / 2;
        Theme.panel(g, x0 + 4, iy, x0 + 22, iy + 18, 0x14FFFFFF);
        g.item(icon, x0 + 5, iy + 1);

        // The name sits 9 px above the vertical centre and the tag 2 px below it, forming a
        // two-line block around the middle.
        Theme.text(g, Theme.bold(getMessage()), x0 + 27, y0 + getHeight() / 2 - 9, Theme.TEXT);
        // The tag may use the tile width minus the 27 px left offset and a 4 px right margin
        // before it is cut to fit.
        Theme.small(g, Theme.fit(tag.getString(), getWidth() - 31, 0.8f, false),
                x0 + 27, y0 + getHeight() / 2 + 2, Theme.lerpColor(Theme.TEXT_DIM, Theme.VIOLET_PALE, hover), 0.8f);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        defaultButtonNarrationText(output);
    }
}
