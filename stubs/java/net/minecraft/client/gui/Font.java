// Stand-in for Minecraft's Font: a fixed 6 px per character metric, 9 px lines, word wrapping.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    private static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;

    public int width(String text) {
        int n = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '§' && i + 1 < text.length()) i++;
            else if (!Character.isLowSurrogate(c)) n++;
        }
        // Every character counts a fixed 6 px here, while Minecraft's Font adds up each glyph's
        // own advance, so a narrow letter such as 'i' measures less there.
        return n * CHAR_WIDTH;
    }

    public int width(FormattedText text) {
        return width(text.getString());
    }

    public int width(FormattedCharSequence text) {
        return width(text.text());
    }

    /** Wraps at spaces (and at '\n'); a word wider than maxWidth is cut by characters. */
    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        FormattedCharSequence whole = FormattedCharSequence.of(text);
        List<FormattedCharSequence> out = new ArrayList<>();
        for (String para : whole.text().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : para.split(" ", -1)) {
                String candidate = line.isEmpty() ? word : line + " " + word;
                if (width(candidate) <= maxWidth) {
                    line.setLength(0);
                    line.append(candidate);
                    continue;
                }
                if (!line.isEmpty()) out.add(FormattedCharSequence.forward(line.toString(), whole.style()));
                line.setLength(0);
                while (width(word) > maxWidth && word.length() > 1) {
                    String head = plainSubstrByWidth(word, maxWidth);
                    if (head.isEmpty()) head = word.substring(0, 1);
                    out.add(FormattedCharSequence.forward(head, whole.style()));
                    word = word.substring(head.length());
                }
                line.append(word);
            }
            out.add(FormattedCharSequence.forward(line.toString(), whole.style()));
        }
        return out;
    }

    /** The longest prefix of text that fits maxWidth. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        int end = 0;
        while (end < text.length() && width(text.substring(0, end + 1)) <= maxWidth) end++;
        return text.substring(0, end);
    }
}
