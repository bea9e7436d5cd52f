/*
 * Walks one run through every sidebar entry of the modern title screen, a quick-join card, and the
 * switch to the classic style and back, then quits from the classic screen. It checks the order of
 * screens, the link opened after confirming, the disconnected screen after a quick join, the
 * classic labels, and that the chosen style is written to config/lumina.json.
 */
package dev.lumina.client.screen;

import static dev.lumina.client.screen.Printout.frames;
import static dev.lumina.client.screen.Printout.screens;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.GameRun;

class TitleScreenTest {
    @Test
    void bothStylesOpenTheirEntriesAndTheSwitchSavesTheStyle(@TempDir Path dir) throws Exception {
        // Five saved servers, one more than the number of quick-join cards shown.
        Files.writeString(dir.resolve("servers.json"), "[{\"name\":\"Alpha\",\"ip\":\"a.example\"},"
                + "{\"name\":\"Beta\",\"ip\":\"b.example\"},{\"name\":\"Gamma\",\"ip\":\"c.example\"},"
                + "{\"name\":\"Delta\",\"ip\":\"d.example:25570\"},{\"name\":\"Epsilon\",\"ip\":\"e.example\"}]");
        List<String> out = GameRun.run(dir, "size 1000 400", "tick 20", "frame",
                // Sidebar (left clicks, SDL button 1): friends, Lumina menu, options, hosting link (Yes), multiplayer, worlds.
                "click 27 189", "key 41", "click 27 149", "key 41", "click 27 229", "key 41", "click 27 269", "click 420 250",
                "click 27 109", "click 420 250", "key 41", "click 27 69", "key 41",
                // Quick-join of the fourth saved server card.
                "click 600 340", "tick 2", "leave Bye", "frame", "click 500 242", "key 41",
                // To classic: single player, options, back to modern, to classic again, quit.
                "tick 20", "click 860 22", "tick 20", "frame", "click 100 192", "key 41", "click 100 264", "key 41",
                "click 930 20", "tick 20", "click 860 22", "click 100 296", "frame");

        List<List<String>> frames = frames(out);
        assertTrue(frames.get(0).containsAll(List.of("Alpha", "Beta", "Gamma", "Delta")), "four quick-join cards");
        assertFalse(frames.get(0).contains("Epsilon"));
        // Each sidebar entry opens its screen and Escape returns to the modern title; multiplayer
        // goes through SafetyScreen first; the classic entries open the plain SelectWorldScreen
        // and OptionsScreen.
        assertEquals(List.of("ModernTitleScreen", "FriendsScreen", "ModernTitleScreen", "LuminaMenuScreen", "ModernTitleScreen",
                "ModernOptionsScreen", "ModernTitleScreen", "ConfirmLinkScreen", "ModernTitleScreen", "SafetyScreen",
                "ModernServersScreen", "ModernTitleScreen", "ModernWorldsScreen", "ModernTitleScreen", "ConnectScreen", "none",
                "ModernDisconnectedScreen", "ModernServersScreen", "ModernTitleScreen", "LuminaTitleScreen", "SelectWorldScreen",
                "LuminaTitleScreen", "OptionsScreen", "LuminaTitleScreen", "ModernTitleScreen", "LuminaTitleScreen"), screens(out));
        assertTrue(out.contains("open https://hosting.example/"));
        // The reconnect label uses the saved name, not the address.
        assertTrue(frames.get(1).contains("Reconnect to Delta"));
        assertTrue(frames.get(2).containsAll(List.of("Singleplayer", "Multiplayer", "Style: Classic")));
        // The final click quits, so the last frame command never prints anything.
        assertEquals(3, frames.size(), "quit stops the game before the last frame");
        // The style chosen last, classic, is the one stored.
        assertTrue(Files.readString(dir.resolve("config/lumina.json")).contains("\"uiStyle\": \"classic\""));
    }
}
