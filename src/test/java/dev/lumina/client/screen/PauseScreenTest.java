/*
 * Tests the modern and classic pause screens in one run. A server join with two players, a welcome
 * that grants all four admin permissions and reports three open reports, a stats payload and a
 * server dialog set up what the screen shows. The run then clicks each tile in turn and switches
 * style. A later single-player world checks that the staff tiles go away without the server's
 * permissions.
 */
package dev.lumina.client.screen;

import static dev.lumina.client.screen.Printout.frames;
import static dev.lumina.client.screen.Printout.screens;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.GameRun;

class PauseScreenTest {
    /**
     * Staff tile labels; 'Reports (3)' carries the welcome's reportsOpen count.
     */
    private static final List<String> STAFF = List.of("Player panel", "Reports (3)", "LuckPerms", "Lag");

    @Test
    void tilesOpenTheirScreensStaffOnesFollowPermissionsAndTheStripShowsTheServer(@TempDir Path dir) throws Exception {
        List<String> out = GameRun.run(dir, "size 640 360", "join play.example:25570",
                "player Player a01e3843-e521-3998-958a-f459800e4d11 42", "player Steve 00000000-0000-0000-0000-0000000000aa 10",
                "channel lumina:main", "recv lumina:main {\"t\":\"welcome\",\"v\":\"2.1\",\"perms\":{\"admin\":{\"panel\":true,"
                        + "\"reports\":true,\"luckperms\":true,\"lag\":true}},\"reportsOpen\":3,\"self\":{\"rank\":{\"name\":\"Admin\"}}}",
                "recv lumina:main {\"t\":\"stats\",\"tps\":19.5,\"mspt\":12}", "dialog example:rules Server rules",
                "key 41", "tick 10", "frame",
                // Back to game, the server's dialog, options, Lumina menu, actions, friends, then the classic style.
                "click 150 100", "key 41", "tick 10", "click 200 170", "click 520 100", "key 41", "click 320 170", "key 41",
                "click 420 170", "key 41", "key 41", "tick 10", "click 520 170", "key 41", "key 41", "tick 10",
                "click 580 340", "tick 10", "frame",
                // Disconnect; back to the modern style; a single-player world, where no staff entry shows; disconnect.
                "click 100 278", "tick 20", "click 580 20", "world Solo", "key 41", "tick 10", "frame", "click 320 262");
        List<List<String>> frames = frames(out);
        List<String> modern = frames.get(0);
        // The strip's first six texts: the address, a player count of 2 from the two player lines,
        // the first player's 42 ms, tps from the stats payload, the self rank, then '0 min'.
        assertEquals(List.of("play.example:25570", "2", "42 ms", "19.5 TPS", "Admin", "0 min"), modern.subList(0, 6));
        assertTrue(modern.containsAll(STAFF) && modern.contains("Server rules"));
        // The dialog tile prints a dialog line and causes no screen change.
        assertTrue(out.contains("dialog Server rules"));
        assertEquals(List.of("ModernTitleScreen", "none", "ModernPauseScreen", "none", "ModernPauseScreen", "ModernOptionsScreen",
                "ModernPauseScreen", "LuminaMenuScreen", "ModernPauseScreen", "AdminActionsScreen", "none", "ModernPauseScreen",
                "FriendsScreen", "none", "ModernPauseScreen", "LuminaPauseScreen", "LuminaTitleScreen", "ModernTitleScreen",
                "GenericMessageScreen", "LevelLoadingScreen", "none", "ModernPauseScreen", "ModernTitleScreen"), screens(out));
        // The classic screen shows the same data, with tps printed without the TPS suffix.
        List<String> classic = frames.get(1);
        assertTrue(classic.containsAll(STAFF) && classic.containsAll(List.of("Server rules", "42 ms", "19.5", "Admin")));
        List<String> solo = frames.get(2);
        // In single player the strip shows the world name and '0', and none of the staff tiles
        // granted by the earlier server remain.
        assertTrue(solo.containsAll(List.of("Solo", "0", "Save and Quit to Title")));
        assertFalse(solo.stream().anyMatch(STAFF::contains));
    }
}
