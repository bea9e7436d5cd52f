/*
 * Splits a game run's printed lines into the screen changes and per-frame text lists that the
 * screen tests assert on. A 'frame ' line starts a new frame. A 'text ' line splits into five
 * space-separated fields: the fourth is the colour and the fifth, which may contain spaces, is the
 * text.
 */
package dev.lumina.client.screen;

import java.util.ArrayList;
import java.util.List;

/** Reads what the game printed: the screens it showed and the texts of each printed frame. */
final class Printout {
    private Printout() {
    }

    /** The simple class names of the screens shown, in order ("none" when a screen closed). */
    static List<String> screens(List<String> out) {
        return out.stream().filter(l -> l.startsWith("screen ")).map(l -> l.substring(7)).toList();
    }

    /** Each printed frame as the strings of its text lines, in drawing order. */
    static List<List<String>> frames(List<String> out) {
        List<List<String>> frames = new ArrayList<>();
        for (String line : out) {
            // Text printed before the first frame line belongs to no frame and is skipped.
            if (line.startsWith("frame ")) frames.add(new ArrayList<>());
            else if (line.startsWith("text ") && !frames.isEmpty()) frames.getLast().add(line.split(" ", 5)[4]);
        }
        return frames;
    }

    /** The colour of the first text line of the frame that reads {@code text}, e.g. "#FFF87171". */
    static String colour(List<String> out, int frame, String text) {
        // Starts at -1, so the first frame line makes it 0 and lines before it never match.
        int n = -1;
        for (String line : out) {
            if (line.startsWith("frame ")) n++;
            String[] p = line.split(" ", 5);
            // The short-circuit checks mean p[4] is read only on text lines, which always have
            // five fields.
            if (n == frame && p[0].equals("text") && p[4].equals(text)) return p[3];
        }
        throw new AssertionError("no " + text + " in frame " + frame);
    }
}
