/*
 * Drives whole client runs through GameRun, which replays the given input lines and returns the
 * printed output. The tests check start-up, the menu key, and that the UI style choice survives a
 * restart. Runs within one test share the temporary directory, so a later run reads the config an
 * earlier one saved.
 */
package dev.lumina.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.GameRun;

class LuminaClientTest {
    @TempDir
    Path dir;

    /** The x and y of the first text line of the last frame that starts with label. */
    private static String at(List<String> out, String label) {
        for (String line : GameRun.lastFrame(out)) {
            // A text line holds text, x, y, colour, then the words; a split limit of 5 keeps the
            // words, spaces included, in p[4].
            String[] p = line.split(" ", 5);
            if (p[0].equals("text") && p[4].startsWith(label)) return p[1] + " " + p[2];
        }
        throw new AssertionError("no " + label + " in the frame");
    }

    @Test
    void startsWithLuminaTitleScreenAndMenuKey() throws Exception {
        List<String> out = GameRun.run(dir, "frame", "key 229", "tick", "world Test", "key 229", "tick", "key 229", "tick");
        assertTrue(out.contains("[main] INFO Lumina - Lumina Client 1.0.0 gotowy"), out::toString);
        assertTrue(GameRun.lastFrame(out).stream().anyMatch(l -> l.endsWith(" Play a world")));
        // The menu key opens the menu only with no screen open: not over the title screen, once in the world.
        assertEquals(List.of("screen ModernTitleScreen", "screen GenericMessageScreen", "screen LevelLoadingScreen", "screen none",
                "screen LuminaMenuScreen"),
                out.stream().filter(l -> l.startsWith("screen ")).toList());
    }

    @Test
    void menuSettingIsSavedAndHoldsAfterRestart() throws Exception {
        List<String> out = GameRun.run(dir, "size 640 400", "world Test", "key 229", "tick", "frame");
        // The clicks reuse positions found in the first run's last frame, so both runs must lay
        // the menu out the same at 640x400.
        out = GameRun.run(dir, "size 640 400", "world Test", "key 229", "tick", "click " + at(out, "Modern style"),
                "frame", "click " + at(out, "Done"), "tick");
        assertTrue(Files.readString(dir.resolve("config/lumina.json")).contains("\"uiStyle\": \"classic\""));
        assertTrue(GameRun.run(dir).contains("screen LuminaTitleScreen"));

        // Broken JSON must not stop start-up: load falls back to the defaults, whose modern style
        // shows ModernTitleScreen again.
        Files.writeString(dir.resolve("config/lumina.json"), "{ not json");
        assertTrue(GameRun.run(dir).contains("screen ModernTitleScreen"));
        assertFalse(out.stream().anyMatch(l -> l.startsWith("error ")), out::toString);
    }
}
