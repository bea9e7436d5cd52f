/*
 * Tests the modern server list through game runs that start from a servers.json written
 * beforehand. It covers the add and edit dialogs, moving and deleting entries, direct connect,
 * status pings and LAN worlds. Assertions read frames, screen changes and colours through
 * Printout, and read servers.json back through saved, so both what is drawn and what is stored are
 * checked. The first test restarts in the same directory to show the list is read back in.
 */
package dev.lumina.client.screen;

import static dev.lumina.client.screen.Printout.colour;
import static dev.lumina.client.screen.Printout.frames;
import static dev.lumina.client.screen.Printout.screens;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.GameRun;

class ServersScreenTest {
    /** "name ip" of each entry of servers.json, hidden ones marked. */
    private static List<String> saved(Path dir) throws Exception {
        List<String> out = new ArrayList<>();
        // Entries are reported in file order, so saved also checks the order that moves leave
        // behind.
        for (var e : JsonParser.parseString(Files.readString(dir.resolve("servers.json"))).getAsJsonArray()) {
            var o = e.getAsJsonObject();
            out.add(o.get("name").getAsString() + " " + o.get("ip").getAsString() + (o.has("hidden") ? " hidden" : ""));
        }
        return out;
    }

    /** The reconnect button's label in a disconnected screen's frame. */
    private static String reconnect(List<String> frame) {
        // orElseThrow fails the test when the frame has no reconnect button.
        return frame.stream().filter(t -> t.startsWith("Reconnect to ")).findFirst().orElseThrow();
    }

    private static String keys(int n) {
        return String.join("\n", Collections.nCopies(n, "key 42"));
    }

    @Test
    void dialogsCheckTheirFieldsAndTheListLastsAcrossRestarts(@TempDir Path dir) throws Exception {
        Files.writeString(dir.resolve("servers.json"),
                "[{\"name\":\"Alpha\",\"ip\":\"alpha.example\"},{\"name\":\"Beta\",\"ip\":\"beta.example\"},"
                        + "{\"name\":\"Gamma\",\"ip\":\"gamma.example\"}]");
        // 130 characters, so 'Beta' plus these comes to 134 and must be cut down.
        String longName = "x".repeat(130);
        // The first visit goes through SafetyScreen, confirmed by the click at 240 230.
        List<String> out = GameRun.run(dir, "size 640 360", "tick 20", "click 27 109", "click 240 230", "tick 10",
                // Add: a click on the address field focuses it; an invalid address is refused by Enter and Done.
                "click 370 58", "click 440 184", "type bad address!", "key 40", "click 390 255", "frame",
                // A blank name gets the default one.
                "click 440 144", keys(16), "click 440 184", keys(12), "type delta.example:25566", "click 390 255", "frame",
                // Move Beta down, edit its name past 128 characters, delete Alpha, refresh, connect directly, get kicked.
                "click 100 150", "click 570 295", "click 480 323", "click 440 144", "type " + longName, "click 390 255",
                "click 100 100", "click 570 323", "click 240 230", "click 146 58", "tick 10", "frame",
                "click 230 58", "type direct.example", "key 40", "tick 2", "leave Kicked", "frame");
        List<List<String>> frames = frames(out);
        // Enter (key 40) and Done both leave the dialog open, still showing the refused address.
        assertTrue(frames.get(0).contains("Add Server Info") && frames.get(0).contains("bad address!"), "dialog stays, address typed");
        // Twelve backspaces remove 'bad address!' exactly; with the name field emptied by sixteen,
        // the new entry is listed under 'Minecraft Server'.
        assertTrue(frames.get(1).containsAll(List.of("4 servers", "Minecraft Server")));
        assertTrue(frames.get(2).contains("3 servers") && !frames.get(2).contains("Alpha"));
        // Direct connect also falls back to the default name in the reconnect label.
        assertEquals("Reconnect to Minecraft Server", reconnect(frames.get(3)));
        // ConfirmScreen asks before the delete; the next ModernServersScreen comes from the
        // refresh button; a direct connect passes through ConnectScreen.
        assertEquals(List.of("ModernTitleScreen", "SafetyScreen", "ModernServersScreen", "ConfirmScreen", "ModernServersScreen",
                "ModernServersScreen", "ConnectScreen", "none", "ModernDisconnectedScreen"), screens(out));
        // 'Beta' plus 130 x's is cut to 128 characters: Beta followed by 124 x's.
        String beta = "Beta" + "x".repeat(124);
        // Beta moved below Gamma, Alpha is gone, and the direct address is saved last with a
        // hidden flag.
        assertEquals(List.of("Gamma gamma.example", beta + " beta.example", "Minecraft Server delta.example:25566",
                "Minecraft Server direct.example hidden"), saved(dir));

        // After a restart: Enter joins the selected (first) server, a double click and the join button the clicked one.
        out = GameRun.run(dir, "size 640 360", "tick 20", "click 27 109", "tick 10", "key 40", "tick 2", "leave", "frame",
                "click 320 222", "tick 10", "click 100 200", "click 100 200", "tick 2", "leave", "frame",
                "click 320 222", "tick 10", "click 100 150", "click 520 270", "tick 2", "leave", "frame");
        frames = frames(out);
        // Enter joins the selected first row, Gamma; a double click at y 200 and the join button
        // on the row at y 150 join the rows they hit.
        assertEquals("Reconnect to Gamma", reconnect(frames.get(0)));
        assertEquals("Reconnect to Minecraft Server", reconnect(frames.get(1)));
        assertTrue(reconnect(frames.get(2)).startsWith("Reconnect to Betaxxx"));
    }

    @Test
    void movesKeepTheSelectionAndStopAtTheEnds(@TempDir Path dir) throws Exception {
        // Skipping the multiplayer warning means the sidebar click opens the list directly, with
        // no SafetyScreen.
        Files.writeString(dir.resolve("options.txt"), "skipMultiplayerWarning:true\n");
        Files.writeString(dir.resolve("servers.json"), "[{\"name\":\"A1\",\"ip\":\"a.example\"},{\"name\":\"B2\",\"ip\":\"b.example\"},"
                + "{\"name\":\"C3\",\"ip\":\"c.example\"},{\"name\":\"D4\",\"ip\":\"d.example\"}]");
        // A1 (selected first) cannot move up; down three times to the end, where down does nothing; then up once.
        List<String> out = GameRun.run(dir, "size 640 360", "tick 20", "click 27 109", "tick 10",
                "click 480 295", "click 570 295", "click 570 295", "click 570 295", "frame", "click 570 295", "click 480 295", "frame");
        List<String> names = List.of("A1", "B2", "C3", "D4");
        // Reduces each frame to its first four server names in drawing order.
        List<List<String>> rows = frames(out).stream().map(f -> f.stream().filter(names::contains).limit(4).toList()).toList();
        assertEquals(List.of("B2", "C3", "D4", "A1"), rows.get(0));
        // At the end of the list, the down button is drawn in the disabled colour.
        assertEquals("#FF686880", colour(out, 0, "Move down"), "down is disabled at the end");
        assertEquals(List.of("B2", "C3", "A1", "D4"), rows.get(1));
        // The saved order matches the last frame.
        assertEquals(List.of("B2 b.example", "C3 c.example", "A1 a.example", "D4 d.example"), saved(dir));
    }

    @Test
    void pingsShowEachServerAndLanWorldsJoin(@TempDir Path dir) throws Exception {
        Files.writeString(dir.resolve("options.txt"), "skipMultiplayerWarning:true\n");
        Files.writeString(dir.resolve("servers.json"), "[{\"name\":\"Alpha\",\"ip\":\"alpha.example\"},"
                + "{\"name\":\"Beta\",\"ip\":\"beta.example:25570\"},{\"name\":\"Gamma\",\"ip\":\"gamma.example\"}]");
        // Each status line sets up a reply for one address: ping in ms, players online, the
        // maximum, then the MOTD and, after '|', player names; gamma.example gets no reply.
        List<String> out = GameRun.run(dir, "size 640 360", "status alpha.example 42 3 20 Welcome to Alpha | Ada, Bruno",
                "status beta.example:25570 750 1 10 Slow Beta", "lan 25565 My LAN World", "click 27 109", "tick", "sleep 200",
                "tick 10", "frame", "click 380 268", "tick 2", "leave", "frame");
        assertTrue(frames(out).get(0).containsAll(List.of("3/20", "Welcome to Alpha", "42 ms", "Ada", "Bruno", "1/10", "Slow Beta",
                "Can't connect", "Local network", "My LAN World", "127.0.0.1:25565")), out::toString);
        // Four green bars at 42 ms; one bar, red, at 750 ms.
        assertTrue(out.containsAll(List.of("fill 402 87 405 96 #FF4ADE80", "fill 390 143 393 146 #FFF87171", "fill 394 141 397 146 #33FFFFFF")));
        // Joining the LAN row puts the world's name in the reconnect label.
        assertEquals("Reconnect to My LAN World", reconnect(frames(out).get(1)));
    }
}
