/*
 * Runs the game through GameRun with scripted input and checks its printed draw output frame by
 * frame. Each output frame becomes a list of draw lines, and helpers pick out the drawn texts,
 * check a text is present or absent or drawn right after a label, and count lines in a colour. The
 * tests cover what the HUD modules report about the world and about server messages, the HUD
 * background, the menu toggles saved to config/lumina.json, the menu layout on a narrow window,
 * and the HUD editor. Runs in one test share its temp directory, so a config saved by one run is
 * read by the next.
 */
package dev.lumina.client.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.GameRun;

/** The HUD modules, the HUD background, the Lumina menu and the HUD editor, run through the game. */
class HudTest {
    /**
     * UUID of the tab-list player Bob; the target card prints it.
     */
    private static final String BOB = "0b2a7a4a-1b5c-3a7e-9f14-5c1d2e3f4a5b";
    /**
     * Colour of the panel drawn behind each module while the HUD background is on.
     */
    private static final String PANEL = "#B80B0B12";

    @TempDir
    Path dir;

    /** The lines of each printed frame, in order. */
    private static List<List<String>> frames(List<String> out) {
        List<List<String>> frames = new ArrayList<>();
        for (String l : out) {
            // A "frame " line opens a new frame; lines before the first one and the "end frame"
            // markers are dropped.
            if (l.startsWith("frame ")) frames.add(new ArrayList<>());
            else if (!frames.isEmpty() && !l.equals("end frame")) frames.getLast().add(l);
        }
        return frames;
    }

    private static List<String> texts(List<String> frame) {
        // Text lines read "text x y colour content"; splitting into at most five parts keeps the
        // content whole, spaces included, so "text 612 35 #FFF4F4F8 ?" gives "?".
        return frame.stream().filter(l -> l.startsWith("text ")).map(l -> l.split(" ", 5)[4]).toList();
    }

    private static void shows(List<String> frame, String... texts) {
        for (String t : texts) assertTrue(texts(frame).contains(t), () -> t + " not in " + texts(frame));
    }

    private static void hides(List<String> frame, String... texts) {
        for (String t : texts) assertFalse(texts(frame).contains(t), t);
    }

    /** A label drawn right before its value (a card row, a pill's value and label, a subtitle and its chip). */
    private static void row(List<String> frame, String... pairs) {
        List<String> t = texts(frame);
        for (int p = 0; p < pairs.length; p += 2) {
            boolean found = false;
            // Each pair must be neighbours in draw order somewhere in the frame; a label and value
            // with another text drawn between them fail.
            for (int i = 0; i + 1 < t.size(); i++) found |= t.get(i).equals(pairs[p]) && t.get(i + 1).equals(pairs[p + 1]);
            assertTrue(found, pairs[p] + " | " + pairs[p + 1] + " not in " + t);
        }
    }

    private static long count(List<String> frame, String part) {
        return frame.stream().filter(l -> l.contains(part)).count();
    }

    @Test
    void modulesShowWhatTheWorldHolds() throws Exception {
        // Each "frame" command prints one frame, so f.get(n) is the n-th one, and the commands
        // before it set up what it shows.
        List<List<String>> f = frames(GameRun.run(dir, "world test", "tick 20", "frame",
                "ping 35", "pos 0 64 0", "entity zombie 3 64 3 Zed", "entityhealth Zed 6", "target entity Zed", "frame",
                "ping 150", "entityhealth Zed 15", "pos -1 70 33", "biome minecraft:desert", "player Bob " + BOB + " 50",
                "entity player 2 64 2 Bob", "target entity Bob", "frame",
                "pos 0 64 0", "block 10 64 10 redstone_wire[power=7]", "block 9 64 10 redstone_wire[power=8]",
                "target block 10 64 10", "frame",
                "block 10 64 10 redstone_wire[power=14]", "block 9 64 10 redstone_wire[power=15]", "frame",
                "block 0 64 0 piston[facing=east]", "block 1 64 0 stone", "block 2 64 0 stone", "block 3 64 0 stone",
                "target block 0 64 0", "frame",
                "block 4 64 0 poppy", "block -1 64 0 redstone_block", "frame",
                "target none", "entity tnt 0 64 20 T1", "fuse T1 30", "entity tnt_minecart 0 64 40", "frame",
                "entity tnt 3 64 4 T2", "fuse T2 12", "block 3 68 4 stone", "target block 0 64 0", "key 13", "tick",
                "target block 3 68 4", "key 13", "key 14", "key 25", "tick", "frame"));
        // Nothing aimed at, no tab-list entry, no TNT: the pills and the chunk card only.
        shows(f.get(0), "20.0", "Singleplayer", "Chunk 0, 0", "Biome: plains", "r.0.0");
        row(f.get(0), "?", "ms", "20", "FPS");
        hides(f.get(0), "ENTITY", "BLOCK", "Redstone signal", "TNT nearby", "Ruler", "X-RAY", "FREECAM");
        shows(f.get(1), "Zed", "minecraft:zombie", "ENTITY");
        row(f.get(1), "35", "ms", "HP", "6.0 / 20.0", "Position", "3  64  3", "In chunk", "0  64  0");
        assertEquals(3, count(f.get(1), "#FF4ADE80"), "three green ping bars");
        // Position (-1, 70, 33): chunk x is floor(-1 / 16) = -1 and z is floor(33 / 16) = 2, the
        // in-chunk position is 15 70 1, the section is 70 / 16 = 4, and chunks -1 and 2 lie in
        // region r.-1.0.
        shows(f.get(2), "Bob", "PLAYER", BOB, "Chunk -1, 2", "Biome: desert", "r.-1.0");
        row(f.get(2), "150", "ms", "Game mode", "Survival", "Ping", "50 ms", "Position", "2  64  2",
                "In chunk", "15  70  1", "Section", "4");
        assertEquals(2, count(f.get(2), "#FFFACC15"), "two yellow ping bars");
        // Aimed at the power-7 wire beside a power-8 one, the card shows it receives 8 and sends
        // 7; frame 4 raises the pair to 14 and 15.
        row(f.get(3), "Redstone signal", "8", "Receives", "8", "Sends", "7", "power", "7");
        row(f.get(4), "Redstone signal", "15", "Receives", "15", "Sends", "14");
        row(f.get(5), "Status", "Can push", "Pushes", "3 / 12", "Powered", "no");
        hides(f.get(5), "Breaks", "Redstone signal");
        row(f.get(6), "Breaks", "1", "Powered", "yes");
        // T1's 30-tick fuse reads 1.5 s, and at 20 m it is nearest; the minecart at 40 is counted
        // but is not primed.
        row(f.get(7), "within 96 blocks", "2", "Primed", "1", "TNT minecarts", "1", "Nearest", "20.0 m",
                "Position", "0 64 20", "Next blast", "1.5 s");
        hides(f.get(7), "Facing east · retracted");
        // T2 at (3, 64, 4) is 5 m from the origin, and two ticks have run off its 12-tick fuse: 10
        // ticks, 0.5 s. The ruler points marked by the two key 13 presses, (0, 64, 0) and (3, 68,
        // 4), give sqrt(9 + 16 + 16) ≈ 6.40 and an inclusive size of 4 × 5 × 5.
        row(f.get(8), "within 96 blocks", "3", "Primed", "2", "Nearest", "5.0 m", "Next blast", "0.5 s",
                "Distance", "6.40", "Size", "4 × 5 × 5", "X-RAY", "0 ores");
        shows(f.get(8), "FREECAM");

        // Frame 0 is drawn before any server message, frame 1 after welcome, stats, users, regions
        // and a WorldEdit selection, frame 2 after new stats and an empty report list.
        f = frames(GameRun.run(dir, "channel lumina:main", "channel worldedit:cui", "join play.example.net:25565", "tick",
                "frame", "player Bob " + BOB + " 40",
                "recv lumina:main {\"t\":\"welcome\",\"v\":\"0.3.1\",\"perms\":{\"tps\":true,\"regions\":true,"
                        + "\"admin\":{\"reports\":true}},\"reportsOpen\":4}",
                "recv lumina:main {\"t\":\"stats\",\"tps\":17.2,\"mspt\":58.1}",
                "recv lumina:main {\"t\":\"users\",\"users\":[{\"uuid\":\"" + BOB + "\",\"staff\":true}]}",
                "recv lumina:main {\"t\":\"regions\",\"regions\":[{\"id\":\"spawn\",\"type\":\"cuboid\",\"priority\":10,"
                        + "\"inside\":true,\"min\":[-5,0,-5],\"max\":[5,99,5],\"flags\":{\"pvp\":\"DENY\"}}]}",
                "recv worldedit:cui s|cuboid", "recv worldedit:cui p|0|1|64|1|8", "recv worldedit:cui p|1|2|65|2|8",
                "tick", "frame",
                "recv lumina:main {\"t\":\"stats\",\"tps\":12.0,\"mspt\":83.0}",
                "recv lumina:main {\"t\":\"reports\",\"reports\":[],\"open\":0}", "frame"));
        row(f.get(0), "…", "TPS");
        shows(f.get(0), "play.example.net:25565");
        hides(f.get(0), "open reports", "Lumina users", "spawn", "WorldEdit");
        // TPS 17.2 falls in the middle band; with staff set in the users message Bob shows as
        // ADMIN; the selection from (1, 64, 1) to (2, 65, 2) is 2×2×2, counting both ends.
        row(f.get(1), "17.2", "TPS  ·  58.1 ms", "4", "open reports", "LuminaServer 0.3.1", "1", "Bob", "ADMIN",
                "WorldGuard · cuboid", "prio 10", "pvp", "DENY", "cuboid", "2×2×2");
        shows(f.get(1), "Lumina users", "spawn", "WorldEdit");
        assertEquals(1, count(f.get(1), "#FFFDE68A"), "yellow TPS dot");
        row(f.get(2), "12.0", "TPS  ·  83.0 ms");
        // A report message with open 0 removes the open-reports row, and TPS 12.0 falls into the
        // lowest band.
        hides(f.get(2), "open reports");
        assertEquals(1, count(f.get(2), "#FFFCA5A5"), "red TPS dot");
    }

    @Test
    void hudBackgroundPutsPanelBehindEveryModule() throws Exception {
        List<List<String>> f = frames(GameRun.run(dir, "size 640 360", "world test", "block 0 64 0 stone",
                "target block 0 64 0", "frame", "key 229", "tick", "click 180 255", "click 560 298", "tick", "frame"));
        // tps, ping, fps, server, target and chunk: one panel and one ring each.
        assertEquals(6, count(f.get(0), PANEL));
        assertEquals(6, count(f.get(0), "#14FFFFFF"));
        // The click at 180 255 turns the HUD background off and 560 298 is Done, so frame 1 draws
        // no panels or rings while the modules still show.
        assertEquals(0, count(f.get(1), PANEL) + count(f.get(1), "#14FFFFFF"));
        shows(f.get(1), "Singleplayer", "Stone", "Chunk 0, 0");
    }

    @Test
    void menuTogglesModulesAndSettingsAndDoneSavesThem() throws Exception {
        // Cards at 640x360: clock, chunk; title screen, WorldEdit preview, nick icons, UI pack, modern style; Done.
        GameRun.run(dir, "size 640 360", "world test", "key 229", "tick", "click 180 200", "click 60 125",
                "click 60 255", "click 300 255", "click 420 255", "click 60 295", "click 180 295", "click 560 298");
        // Whitespace is stripped so the checks do not depend on how the JSON is indented.
        String config = Files.readString(dir.resolve("config/lumina.json")).replaceAll("\\s", "");
        for (String s : List.of("\"clock\":{\"enabled\":true", "\"chunk\":{\"enabled\":false", "\"customTitleScreen\":false",
                "\"worldEditPreview\":false", "\"nickIcons\":false", "\"uiStyle\":\"classic\"", "\"hudBackground\":true"))
            assertTrue(config.contains(s), s);
        // Turning the UI pack off must leave no lumina_ui entry in the game's options.txt.
        assertFalse(Files.readString(dir.resolve("options.txt")).contains("lumina_ui"));

        // A second run in the same directory reads the saved config back, so the clock is drawn as
        // HH:MM, the chunk card is gone, and the menu rings show each card's saved state.
        List<String> out = GameRun.run(dir, "size 640 360", "world test", "frame", "key 229", "tick", "frame");
        List<List<String>> f = frames(out);
        assertTrue(texts(f.get(0)).stream().anyMatch(t -> t.matches("\\d\\d:\\d\\d")), "clock");
        hides(f.get(0), "Chunk 0, 0");
        assertTrue(out.contains("screen LuminaMenuScreen"));
        assertTrue(f.get(1).contains("sprite lumina:ring_s 20 112 115 32 #1CFFFFFF"), "chunk card off");
        assertTrue(f.get(1).contains("sprite lumina:ring_s 141 188 115 32 #558B5CF6"), "clock card on");
    }

    @Test
    void menuButtonsStayBesideTheCardsOnANarrowWindow() throws Exception {
        // At 440 wide the cards are 95 px: Edit HUD and Done fill the last two columns of the card row, right of Modern style.
        List<String> frame = GameRun.lastFrame(GameRun.run(dir, "size 440 360", "world test", "key 229", "tick", "frame"));
        // The card columns step 101 px, 95 wide plus a 6 px gap: 122, 223, 324.
        assertTrue(frame.contains("sprite lumina:ring_s 122 301 95 32 #558B5CF6"), "modern style card");
        assertTrue(frame.contains("sprite lumina:ring_s 223 307 95 20 #40FFFFFF"), "Edit HUD");
        assertTrue(frame.contains("sprite lumina:ring_s 324 307 95 20 #1CFFFFFF"), "Done");
    }

    @Test
    void editorDragsSnapsHidesAndSavesOnClose() throws Exception {
        // The server pill (95x16, grabbed 18 px in) to near the centre, the ping pill (45 wide, grabbed 17 px in) to
        // near the right edge, a right click on FPS; Escape closes the editor only (the menu stays open).
        List<String> out = GameRun.run(dir, "size 640 360", "world test", "key 229", "tick", "click 440 298",
                "drag 560 10 293 181", "drag 20 35 610 35", "click 20 62 3", "frame", "key 41");
        assertTrue(out.contains("screen HudEditorScreen"), out::toString);
        // The ping pill was dropped at 610 - 17 = 593, its right edge at 638, and the snap brings
        // it to the 640 edge with its text at 612.
        assertTrue(GameRun.lastFrame(out).contains("text 612 35 #FFF4F4F8 ?"), "ping snapped to the right edge");
        String config = Files.readString(dir.resolve("config/lumina.json")).replaceAll("\\s", "");
        assertTrue(config.contains("\"fps\":{\"enabled\":false"), config);

        // A fresh run places the modules from the saved layout alone.
        List<String> frame = frames(GameRun.run(dir, "size 640 360", "world test", "frame")).getFirst();
        assertTrue(frame.contains("text 290 176 #FFF4F4F8 Singleplayer"), frame::toString);
        assertTrue(frame.contains("text 612 35 #FFF4F4F8 ?"), frame::toString);
        hides(frame, "FPS");
    }
}
