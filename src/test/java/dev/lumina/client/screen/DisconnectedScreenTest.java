/*
 * Runs the game through two lost connections and checks the disconnected screen's text, its
 * reconnect and back buttons, and the order of screens shown, all read from the printed output
 * through Printout.
 */
package dev.lumina.client.screen;

import static dev.lumina.client.screen.Printout.frames;
import static dev.lumina.client.screen.Printout.screens;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.GameRun;

class DisconnectedScreenTest {
    @Test
    void showsTheReasonReconnectsToTheLastServerAndLeadsBack(@TempDir Path dir) throws Exception {
        List<String> out = GameRun.run(dir, "size 640 360", "join alpha.example:25570", "leave Server closed", "key 41", "frame",
                // Reconnect, leave again, back to the server list and on to the title screen; then another server.
                "click 320 196", "tick 2", "leave", "frame", "click 320 222", "key 41", "join beta.example", "leave Bye", "frame");
        List<List<String>> frames = frames(out);
        // The frame holds exactly these four texts, in this order; the reconnect label repeats the
        // address as it was joined, port included.
        assertEquals(List.of("Connection Lost", "Server closed", "Reconnect to alpha.example:25570", "Back to Server List"), frames.get(0));
        assertTrue(frames.get(1).contains("Reconnect to alpha.example:25570"));
        assertTrue(frames.get(2).containsAll(List.of("Bye", "Reconnect to beta.example")));
        // Escape on the disconnected screen prints no screen change; a reconnect passes through
        // ConnectScreen while a plain join does not; Back leads to ModernServersScreen and Escape
        // from there to the title.
        assertEquals(List.of("ModernTitleScreen", "none", "ModernDisconnectedScreen", "ConnectScreen", "none", "ModernDisconnectedScreen",
                "ModernServersScreen", "ModernTitleScreen", "none", "ModernDisconnectedScreen"), screens(out));
    }
}
