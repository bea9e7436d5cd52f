/*
 * Draws a clickable settings card with a name, a scaled-down description and a sliding switch on
 * the right, and flips a boolean setting when pressed. The card never stores the value itself.
 * Each press reads it from the getter and writes the negation through the setter, and each frame
 * reads it again, so the switch follows changes made elsewhere. Two float fields ease toward their
 * targets every frame to animate the hover tint and the knob position.
 */
package dev.lumina.client.ui;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.network.chat.Component;

/**
 * Karta-przełącznik: nazwa po lewej, krótki opis pod nią, a po prawej kapsuła.
 */
public class ToggleCard extends AbstractButton {

    private final Component description;
    private final BooleanSupplier getter;
    private final Consumer<Boolean> setter;

    private float hover;
    private float knob;

    public ToggleCard(int x, int y, int w, int h, Component name, Component description,
                      BooleanSupplier getter, Consumer<Boolean> setter) {
        super(x, y, w, h, name);
        this.description = description;
        this.getter = getter;
        this.setter = setter;
        // Starting the knob at its final position means the switch does not slide when the card
        // first appears.
        this.knob = getter.getAsBoolean() ? 1f : 0f;
        setTooltip(Tooltip.create(description));
    }

    @Override
    public void onPress(InputWithModifiers input) {
        setter.accept(!getter.getAsBoolean());
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        boolean on = getter.getAsBoolean();
        // Exponential easing closes 30% of the remaining gap each frame, so moving from 0 toward 1
        // gives 0.3, 0.51 and then 0.657. partialTick is unused, so the animation speed depends on
        // frame rate.
        hover += ((active && isHoveredOrFocused() ? 1f : 0f) - hover) * 0.30f;
        knob += ((on ? 1f : 0f) - knob) * 0.35f;

        int x0 = getX(), y0 = getY(), x1 = getRight(), y1 = getBottom();
        Theme.panel(g, x0, y0, x1, y1, Theme.lerpColor(Theme.SURFACE_2, 0xFF211F33, hover));
        Theme.ring(g, x0, y0, x1, y1, Theme.lerpColor(
                Theme.lerpColor(Theme.BORDER, 0x558B5CF6, knob), 0xAAA78BFA, hover));

        // This leaves 40 px on the right for the 20 px switch and its margins.
        int textMax = getWidth() - 40;
        Component name = Theme.fit(getMessage().getString(), textMax, 1.0f, false);
        // On cards shorter than 30 px, the name moves up one pixel.
        boolean compact = getHeight() < 30;
        int nameY = y0 + (compact ? 6 : 7);
        Theme.text(g, name, x0 + 8, nameY, active ? Theme.TEXT : Theme.TEXT_DIM);

        Component desc = Theme.fit(description.getString(), textMax, 0.8f, false);
        Theme.small(g, desc, x0 + 8, nameY + 11, Theme.TEXT_DIM, 0.8f);

        // Kapsuła przełącznika po prawej.
        int tw = 20, th = 11;
        int tx = x1 - tw - 8;
        int ty = y0 + (getHeight() - th) / 2;
        // A disabled card ignores knob for the track colour and uses a fixed colour.
        int track = active ? Theme.lerpColor(Theme.SURFACE_3, Theme.VIOLET, knob) : 0xFF1C1C26;
        Theme.panel(g, tx, ty, tx + tw, ty + th, track);
        // The knob travels tw - th = 9 px, from tx+1 at knob 0 to tx+10 at knob 1. Its width of th
        // - 2 = 9 leaves one pixel inside the track's right edge.
        int kx = tx + 1 + Math.round(knob * (tw - th));
        Theme.panel(g, kx, ty + 1, kx + th - 2, ty + th - 1, active ? 0xFFFFFFFF : 0xFF55556A);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        defaultButtonNarrationText(output);
    }
}
