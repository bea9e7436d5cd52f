/*
 * A button that passes presses to a Consumer given at construction and paints itself through Theme
 * helpers in one of three styles. A per-instance hover amount is eased on every draw toward 1
 * while the button is active and hovered or focused, and toward 0 otherwise. That amount blends
 * the background, border and text colours between their rest and hover values. An inactive button
 * ignores its style and uses fixed muted colours. The widget's own alpha scales every colour.
 */
package dev.lumina.client.ui;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.network.chat.Component;

/**
 * Button drawn with the Lumina panel style. Hover/focus eases in over a few frames
 * instead of snapping; a disabled button is drawn muted.
 */
public class LuminaButton extends AbstractButton {
    public enum Style {
        /** Filled accent call to action. */
        PRIMARY,
        /** Calm panel fill; the default. */
        SECONDARY,
        /** No border; the fill shows only on hover. */
        GHOST
    }

    private final Consumer<LuminaButton> onPress;
    private Style style;
    /**
     * The hover amount is a blend from 0 to 1. It moves 30% of the remaining gap on each draw, so
     * from 0 it reads 0.3, 0.51 and 0.657, and its speed depends on the frame rate.
     */
    private float hover;

    public LuminaButton(int x, int y, int width, int height, Component message, Style style,
                        Consumer<LuminaButton> onPress) {
        super(x, y, width, height, message);
        this.style = style;
        this.onPress = onPress;
    }

    public LuminaButton(int x, int y, int width, int height, Component message, Consumer<LuminaButton> onPress) {
        this(x, y, width, height, message, Style.SECONDARY, onPress);
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    @Override
    public void onPress(InputWithModifiers input) {
        // The callback receives the button itself, so it can change its message or style.
        this.onPress.accept(this);
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        // An inactive button targets 0, so any leftover hover fades out instead of freezing.
        float target = this.active && this.isHoveredOrFocused() ? 1f : 0f;
        // Exponential ease towards the target.
        this.hover += (target - this.hover) * 0.30f;

        int x0 = this.getX();
        int y0 = this.getY();
        int x1 = this.getRight();
        int y1 = this.getBottom();
        float alpha = this.getAlpha();

        int bg;
        int border;
        int text;
        if (!this.active) {
            bg = 0x80141420;
            border = 0x10FFFFFF;
            text = Theme.TEXT_DIM;
        } else if (this.style == Style.PRIMARY) {
            bg = Theme.lerpColor(0xFF7C3AED, 0xFF9461F7, this.hover);
            border = Theme.lerpColor(0x40FFFFFF, 0x70FFFFFF, this.hover);
            text = 0xFFFFFFFF;
        } else if (this.style == Style.SECONDARY) {
            bg = Theme.lerpColor(Theme.SURFACE_2, 0xFF26223A, this.hover);
            border = Theme.lerpColor(Theme.BORDER, 0x998B5CF6, this.hover);
            text = Theme.lerpColor(0xFFE4E4EE, 0xFFFFFFFF, this.hover);
        } else {
            // The ghost fill's alpha is scaled by hover, so it fades in only as the pointer
            // arrives.
            bg = Theme.withAlpha(0x22FFFFFF, this.hover);
            border = 0;
            text = Theme.lerpColor(Theme.TEXT_MUTED, 0xFFFFFFFF, this.hover);
        }

        Theme.panel(g, x0, y0, x1, y1, Theme.withAlpha(bg, alpha));
        // A border of 0 means no ring. Only the ghost style sets it; the inactive border is faint
        // but non-zero.
        if (border != 0) {
            Theme.ring(g, x0, y0, x1, y1, Theme.withAlpha(border, alpha));
        }
        Component label = Theme.ui(this.getMessage());
        // The label is centred vertically on the assumption of 8 px text. For example, a height of
        // 20 puts it at y0+6.
        Theme.centered(g, label, (x0 + x1) / 2, y0 + (y1 - y0 - 8) / 2, Theme.withAlpha(text, alpha));
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        this.defaultButtonNarrationText(output);
    }
}
