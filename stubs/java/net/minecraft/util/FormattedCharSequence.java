// Stand-in for Minecraft's FormattedCharSequence: one drawable line of text with the style it starts in.
package net.minecraft.util;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

/**
 * Keeps one string and one style, so any style change after the first non-empty piece is lost;
 * Minecraft's version gives each character its own style.
 */
public record FormattedCharSequence(String text, Style style) {
    public static FormattedCharSequence of(FormattedText text) {
        return new FormattedCharSequence(text.getString(), text instanceof Component c ? styleOf(c, Style.EMPTY) : Style.EMPTY);
    }

    public static FormattedCharSequence forward(String text, Style style) {
        return new FormattedCharSequence(text, style);
    }

    /** The effective style of the first non-empty piece of {@code c}. */
    private static Style styleOf(Component c, Style parent) {
        Style s = c.getStyle().applyTo(parent);
        if (!c.getContents().text().isEmpty()) return s;
        for (Component child : c.getSiblings()) {
            if (!child.getString().isEmpty()) return styleOf(child, s);
        }
        return s;
    }
}
