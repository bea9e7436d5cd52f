/*
 * Tests the modern options screen through whole game runs. Each run opens the screen from the
 * title sidebar with OPEN, replays clicks, keys and typing, then reads back frames, screen
 * changes, text colours and the files written to the run directory. The first test starts a second
 * run in the same directory to show that options.txt and config/lumina.json are read back in.
 */
package dev.lumina.client.screen;

import static dev.lumina.client.screen.Printout.colour;
import static dev.lumina.client.screen.Printout.frames;
import static dev.lumina.client.screen.Printout.screens;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.GameRun;

class OptionsScreenTest {
    /**
     * Window size, a wait, the sidebar's options entry and a second wait; every run starts from
     * this state, so the click coordinates below hold.
     */
    private static final String[] OPEN = {"size 640 360", "tick 20", "click 27 229", "tick 10"};
    /**
     * Text colour that marks keys sharing an input.
     */
    private static final String RED = "#FFF87171";

    private static List<String> run(Path dir, String... lines) throws Exception {
        return GameRun.run(dir, Stream.concat(Stream.of(OPEN), Stream.of(lines)).toArray(String[]::new));
    }

    /** {@code count} texts of the frame, from the first that reads {@code first}. */
    private static List<String> after(List<String> frame, String first, int count) {
        // Uses the first occurrence; if first is absent, i is -1, subList throws and the test
        // fails.
        int i = frame.indexOf(first);
        return frame.subList(i, i + count);
    }

    private static String backspaces(int n) {
        // Joins n backspace key lines with newlines into one argument.
        return String.join("\n", Collections.nCopies(n, "key 42"));
    }

    @Test
    void changesAreSavedWhenTheScreenClosesAndHoldAfterARestart(@TempDir Path dir) throws Exception {
        // Toggle VSync, cycle "Reduce FPS when", FOV slider, Quality profile, bind Jump to F, Polish, drop the
        // Lumina UI pack, turn the modern HUD off, close.
        List<String> out = run(dir, "click 300 232", "click 300 260", "click 600 119", "click 580 68",
                "click 80 129", "click 540 117", "key 9", "click 80 195", "click 300 178",
                "click 80 217", "click 590 64", "click 320 66", "click 320 342", "click 80 283", "click 300 100", "key 41");
        // Choosing the Quality profile prints a toast that names it.
        assertTrue(out.contains("toast Quick profile | Quality"));
        // Dropping the pack goes through PackSelectionScreen and back again; the final Escape
        // returns to the title, after which the saved files are checked.
        assertEquals(List.of("ModernTitleScreen", "ModernOptionsScreen", "PackSelectionScreen", "ModernOptionsScreen",
                "ModernTitleScreen"), screens(out));
        List<String> saved = Files.readAllLines(dir.resolve("options.txt"));
        // Jump is stored as keyboard.9, the key 9 sent above; resourcePacks:vanilla shows the
        // Lumina UI pack removed; on failure the message prints the whole file.
        assertTrue(saved.containsAll(List.of("lang:pl_pl", "resourcePacks:vanilla", "fov:98", "renderDistance:16", "enableVsync:false",
                "inactivityFpsLimit:minimized", "graphicsMode:FABULOUS", "key_key.jump:keyboard.9")), saved.toString());
        assertTrue(Files.readString(dir.resolve("config/lumina.json")).contains("\"modernHud\": false"));

        // A fresh run in the same directory starts from the saved files; the three frames show the
        // first category, the key binds and the language page.
        out = run(dir, "frame", "click 80 129", "frame", "click 80 195", "frame");
        List<List<String>> frames = frames(out);
        assertEquals(List.of("FOV", "98", "Render Distance", "16"), after(frames.get(0), "FOV", 4));
        assertEquals(List.of("Jump", "F"), after(frames.get(1), "Jump", 2));
        assertEquals(List.of("CURRENT LANGUAGE", "Polski (Polska)"), after(frames.get(2), "CURRENT LANGUAGE", 2));
    }

    @Test
    void searchMatchesLabelsOfEveryCategoryOnceButNotHeaders(@TempDir Path dir) throws Exception {
        // Search ignores case, since CHAT is typed in capitals; four backspaces clear it; 'qq'
        // turns the text into 'subtitlesqq', and eleven backspaces (nine plus two) clear that
        // before 'display'.
        List<String> out = run(dir, "click 600 24", "type CHAT", "frame", backspaces(4), "type subtitles", "frame",
                "type qq", "frame", backspaces(11), "type display", "frame", "click 80 63", "frame");
        List<List<String>> frames = frames(out);
        // Each category header comes before its matches; Chat's category holds an entry whose
        // label is just 'Chat'.
        assertEquals(List.of("KEY BINDS", "Open Chat", "T", "CHAT", "Chat"), after(frames.get(0), "KEY BINDS", 5));
        assertTrue(frames.get(0).containsAll(List.of("Save Chat Drafts", "LUMINA", "Modern chat")));
        // Show Subtitles is listed under both Sound and Accessibility, and found once.
        assertEquals(List.of("SOUND", "Show Subtitles", "subtitles"), after(frames.get(1), "SOUND", 3));
        assertTrue(frames.get(2).contains("No options found"));
        assertTrue(frames.get(3).contains("No options found"), "the Display header is not a match");
        assertEquals(List.of("Options", "Video"), frames.get(4).subList(0, 2), "a category click clears the search");
        assertTrue(frames.get(4).contains("Search options…"));
    }

    @Test
    void keysSharingAnInputAreMarkedUnboundOnesNever(@TempDir Path dir) throws Exception {
        // Jump and Sneak both to W; then Sneak and Sprint unbound (Escape); reset Jump; reset all.
        List<String> out = run(dir, "click 80 129", "click 540 117", "key 26", "click 540 145", "key 26", "frame",
                "click 540 145", "key 41", "click 540 173", "key 41", "frame", "click 611 117", "frame", "click 560 64", "frame");
        List<List<String>> frames = frames(out);
        // Walk Forwards uses W by default, so binding Jump and Sneak to key 26 as well gives three
        // W texts.
        assertEquals(3, frames.get(0).stream().filter("W"::equals).count(), "Jump, Sneak and Walk Forwards show W");
        // The first three W texts printed must all carry the conflict colour.
        out.stream().filter(l -> l.startsWith("text ") && l.endsWith(" W")).limit(3).forEach(l -> assertTrue(l.contains(RED), l));
        assertEquals(List.of("Jump", "W", "Sneak", "Not Bound", "Sprint", "Not Bound"), after(frames.get(1), "Jump", 6));
        // Sneak and Sprint were unbound with Escape; two Not Bound keys keep the normal colour.
        assertEquals("#FFF4F4F8", colour(out, 1, "Not Bound"), "two unbound keys are no conflict");
        assertEquals(RED, colour(out, 1, "W"), "Jump and Walk Forwards still share W");
        // The click at 611 117 resets only Jump, to Space, which ends the W conflict, so W is
        // drawn in the normal colour in frame 2.
        assertEquals(List.of("Jump", "Space"), after(frames.get(2), "Jump", 2));
        assertEquals("#FFF4F4F8", colour(out, 2, "W"));
        // Reset all restores every default, and sneak's code 225 is written to options.txt.
        assertEquals(List.of("Jump", "Space", "Sneak", "Left Shift", "Sprint", "Left Control"), after(frames.get(3), "Jump", 6));
        assertTrue(Files.readAllLines(dir.resolve("options.txt")).contains("key_key.sneak:keyboard.225"));
    }
}
