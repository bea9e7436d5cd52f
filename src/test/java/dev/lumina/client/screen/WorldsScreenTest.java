/*
 * Tests the modern worlds screen over one run with three saves written beforehand: ordering,
 * search, three ways to play, opening a folder, editing, deleting, re-creating and creating. It
 * checks frames, screen changes, an open line carrying the folder path, and the save folders left
 * on disk.
 */
package dev.lumina.client.screen;

import static dev.lumina.client.screen.Printout.frames;
import static dev.lumina.client.screen.Printout.screens;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.GameRun;

class WorldsScreenTest {
    /**
     * Writes a minimal level.json into saves/id; lastPlayed grows by 86,400,000 ms for each day,
     * so day 3 is the most recent.
     */
    private static void world(Path dir, String id, String name, int day) throws Exception {
        Files.createDirectories(dir.resolve("saves/" + id));
        Files.writeString(dir.resolve("saves/" + id + "/level.json"), "{\"name\":\"" + name + "\",\"gameMode\":\"survival\","
                + "\"lastPlayed\":" + (1_700_000_000_000L + day * 86_400_000L) + ",\"version\":\"1.21.11\",\"protocol\":774}");
    }

    /** The texts come in this order in the frame (the details panel repeats the selected name after the rows). */
    private static void inOrder(List<String> frame, String... names) {
        // Compares first occurrences, so a name that the details panel repeats is judged by its
        // row.
        for (int i = 1; i < names.length; i++) {
            assertTrue(frame.indexOf(names[i - 1]) < frame.indexOf(names[i]), names[i - 1] + " before " + names[i] + " in " + frame);
        }
    }

    @Test
    void listsSearchesPlaysEditsDeletesRecreatesAndCreates(@TempDir Path dir) throws Exception {
        world(dir, "first", "Alpha Base", 1);
        world(dir, "second", "Beta Build", 2);
        world(dir, "third", "Gamma Hardcore", 3);
        // Eight backspaces clear 'BUILDzzz', the two searches typed before it.
        String clear = String.join("\n", Collections.nCopies(8, "key 42"));
        List<String> out = GameRun.run(dir, "size 640 360", "tick 20", "click 27 69", "tick 10", "frame",
                // Search by name (any case), with no match, by folder; Enter in the search box plays nothing.
                "click 600 24", "type BUILD", "frame", "type zzz", "frame", clear, "type second", "frame", "key 40",
                // Play: Enter on the selected row, a double click, the play button.
                "click 100 100", "key 40", "tick 5", "leave", "click 27 69", "tick 10",
                "click 100 150", "click 100 150", "tick 5", "leave", "click 27 69", "tick 10",
                "click 100 200", "click 528 265", "tick 5", "leave", "click 27 69", "tick 10", "frame",
                // Open folder and edit the selected one, delete the third row, re-create the first, create a new one.
                "click 570 295", "click 480 323", "click 415 70", "type  Two", "click 240 340", "tick 10",
                "click 100 200", "click 570 323", "click 240 230", "tick 10", "click 480 295", "click 240 340", "tick 5", "leave",
                "click 27 69", "tick 10", "click 370 59", "click 240 340", "tick 5", "leave", "click 27 69", "tick 10", "frame");

        List<List<String>> frames = frames(out);
        // Most recent first: Gamma (day 3), then Beta, then Alpha.
        inOrder(frames.get(0), "3 worlds", "Gamma Hardcore", "Beta Build", "Alpha Base");
        assertTrue(frames.get(1).contains("Beta Build") && !frames.get(1).contains("Alpha Base"));
        // 'zzz' is typed after BUILD, so 'BUILDzzz' matches nothing.
        assertTrue(frames.get(2).contains("No worlds match your search"));
        // 'second' is Beta's folder name, so search also matches folders.
        assertTrue(frames.get(3).contains("Beta Build") && !frames.get(3).contains("Alpha Base"));
        // The 'second' search was still active for the first play, so Enter played Beta; Gamma at
        // y 150 and Alpha at y 200 followed, and each play moves its world to the top, giving
        // Alpha, Gamma, Beta.
        inOrder(frames.get(4), "Alpha Base", "Gamma Hardcore", "Beta Build");
        // The open-folder button prints the selected world's absolute, normalized folder, here
        // Alpha's 'first'.
        assertTrue(out.contains("open " + dir.resolve("saves/first").toAbsolutePath().normalize()));
        // Enter in the search box adds no screen; every play goes through GenericMessageScreen and
        // LevelLoadingScreen, then none in the world.
        assertEquals(List.of("ModernTitleScreen", "ModernWorldsScreen", "GenericMessageScreen", "LevelLoadingScreen", "none",
                "ModernTitleScreen", "ModernWorldsScreen", "GenericMessageScreen", "LevelLoadingScreen", "none",
                "ModernTitleScreen", "ModernWorldsScreen", "GenericMessageScreen", "LevelLoadingScreen", "none",
                "ModernTitleScreen", "ModernWorldsScreen",
                "GenericMessageScreen", "EditWorldScreen", "ModernWorldsScreen", "ConfirmScreen", "ProgressScreen", "ModernWorldsScreen",
                "GenericMessageScreen", "CreateWorldScreen", "GenericMessageScreen", "LevelLoadingScreen", "none", "ModernTitleScreen",
                "ModernWorldsScreen", "CreateWorldScreen", "GenericMessageScreen", "LevelLoadingScreen", "none", "ModernTitleScreen",
                "ModernWorldsScreen"), screens(out));
        List<String> last = frames.get(5);
        // The two newest worlds lead the list; the edit changed only Alpha Base's shown name.
        inOrder(last, "4 worlds", "New World", "Alpha Base Two", "Gamma Hardcore");
        assertFalse(last.contains("Beta Build"));
        try (var saves = Files.list(dir.resolve("saves"))) {
            // The edited world keeps the folder 'first', Beta's 'second' is deleted, and the
            // re-created and new worlds get folders named after their names.
            assertEquals(Set.of("Alpha Base Two", "New World", "first", "third"),
                    saves.map(p -> p.getFileName().toString()).collect(Collectors.toSet()));
        }
    }
}
