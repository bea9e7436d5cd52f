/*
 * Runs each build tool through GameRun and checks the printed overlay messages, gizmos, camera
 * lines and HUD text. On the remote server, permission for x-ray and freecam comes in a welcome
 * message on the lumina:main channel, and a later welcome without it takes it back. frames splits
 * the output at each frame marker, so an assertion can look at what a single frame drew.
 */
package dev.lumina.client.build;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.GameRun;

/** Each build tool run from the game's start through the driver, the way a player uses it. */
class BuildToolsTest {
    private static final String MP = "join play.example.net:25565", LUMINA = "channel lumina:main";

    @TempDir
    Path dir;

    private static String welcome(String perms) {
        // perms is spliced in raw, so callers pass JSON members such as "xray":true, or nothing
        // for no permissions.
        return "recv lumina:main {\"t\":\"welcome\",\"v\":\"1.0\",\"perms\":{" + perms + "}}";
    }

    /** The lines of every printed frame that start with prefix, one list per frame. */
    private static List<List<String>> frames(List<String> out, String prefix) {
        List<List<String>> frames = new ArrayList<>();
        for (String line : out) {
            // Lines before the first frame marker are dropped, and the marker itself is not kept.
            if (line.startsWith("frame ")) frames.add(new ArrayList<>());
            else if (!frames.isEmpty() && line.startsWith(prefix)) frames.getLast().add(line);
        }
        return frames;
    }

    private static List<String> starting(List<String> out, String prefix) {
        return out.stream().filter(l -> l.startsWith(prefix)).toList();
    }

    @Test
    void xrayNeedsPermissionAndOutlinesNearestOres() throws Exception {
        // X-ray is pressed before any welcome, then turned on, off and on again after a welcome
        // granting it; finally a welcome with no permissions arrives while it is on.
        List<String> out = GameRun.run(dir, MP, LUMINA, "tick", "key 14", "tick", welcome("\"xray\":true"),
                "block 20 60 4 minecraft:gold_ore", "block 3 60 4 minecraft:diamond_ore", "block 5 61 4 minecraft:deepslate_diamond_ore",
                "block 75 60 4 minecraft:emerald_ore", "block 4 60 4 minecraft:stone", "key 14", "tick 30", "frame",
                "key 14", "tick", "frame", "key 14", "tick 30", welcome(""), "tick", "frame");
        assertEquals(List.of("overlay This server doesn't allow X-ray", "overlay X-ray on", "overlay X-ray off",
                "overlay X-ray on", "overlay This server doesn't allow X-ray"), starting(out, "overlay "));
        // Field 2 of a cuboid line is its low x, 0.002 outside the block: the ores at x 3, 5 and
        // 20 are outlined, while the stone at x 4 is not.
        List<List<String>> gizmos = frames(out, "gizmo cuboid ");
        // The ores of the player's own chunk come before the next chunk's; the far one is not drawn.
        assertEquals(List.of("2.998", "4.998", "19.998"), gizmos.get(0).stream().map(l -> l.split(" ")[2]).toList());
        assertTrue(gizmos.get(0).getFirst().endsWith("stroke #FF22D3EE 1.5 fill #3022D3EE on-top"));
        assertTrue(out.contains("text 218 210 #FFA1A1B5 4 ores"), out::toString);
        // Frame two follows turning x-ray off, and frame three follows the welcome that withdrew
        // the permission; neither draws outlines.
        assertEquals(List.of(), gizmos.get(1));
        assertEquals(List.of(), gizmos.get(2));
        assertFalse(GameRun.lastFrame(out).stream().anyMatch(l -> l.endsWith(" X-RAY")));
    }

    @Test
    void rulerMarksTwoBlocksAndStartsOver() throws Exception {
        // A press with no block targeted clears the ruler; presses on blocks set A, then B, then
        // start over with a new A.
        List<String> out = GameRun.run(dir, "world W", "tick", "target none", "key 13", "tick",
                "target block 0 60 0", "key 13", "tick", "target block 3 64 0", "key 13", "tick", "frame",
                "target block 7 60 2", "key 13", "tick", "frame", "target none", "key 13", "tick", "frame");
        assertEquals(List.of("overlay Ruler cleared", "overlay Point A: 0, 60, 0", "overlay Point B: 3, 64, 0 · distance 5.00",
                "overlay Point A: 7, 60, 2", "overlay Ruler cleared"), starting(out, "overlay "));
        List<List<String>> gizmos = frames(out, "gizmo ");
        // A and B are outlined 0.02 outside their blocks in two colours, and the line joins the
        // two block centres.
        assertEquals(List.of("gizmo cuboid -0.02 59.98 -0.02 1.02 61.02 1.02 stroke #FFFACC15 2 fill #33FACC15 on-top",
                "gizmo cuboid 2.98 63.98 -0.02 4.02 65.02 1.02 stroke #FFF97316 2 fill #33F97316 on-top",
                "gizmo line 0.5 60.5 0.5 3.5 64.5 0.5 #FFFACC15 2.5 on-top"), gizmos.get(0));
        // From 0, 60, 0 to 3, 64, 0 the inclusive size is 4 by 5 by 1.
        assertTrue(frames(out, "text ").get(0).stream().anyMatch(l -> l.endsWith(" 4 × 5 × 1")));
        assertEquals(1, gizmos.get(1).size());
        assertEquals(List.of(), gizmos.get(2));
        assertFalse(GameRun.lastFrame(out).stream().anyMatch(l -> l.endsWith(" Ruler")));
    }

    @Test
    void freecamFliesAndTurnsTheCameraWhileThePlayerStays() throws Exception {
        // Key 25 is refused before the welcome, then toggles freecam on and later off. mouse 100
        // -50 becomes yaw 15 and pitch -7.5, a scale of 0.15. The last frame shows the camera back
        // on the player, moving with it.
        List<String> out = GameRun.run(dir, MP, LUMINA, "tick", "key 25", "tick", welcome("\"freecam\":true"),
                "key 25", "tick", "hold 26", "tick 2", "frame", "hold 224", "tick 2", "release 224", "hold 4", "tick",
                "release 4", "release 26", "mouse 100 -50", "tick", "frame", "key 25", "tick", "frame", "hold 26", "tick", "frame");
        assertEquals(List.of("overlay This server doesn't allow freecam", "overlay Freecam on", "overlay Freecam off"),
                starting(out, "overlay "));
        // 0.55 a tick, 1.375 sprinting, diagonals no faster; the camera detached, the mouse turning it.
        assertEquals(List.of("camera 0.00 1.62 1.10 0.0 0.0 fov 70.0 detached", "camera 0.39 1.62 4.24 15.0 -7.5 fov 70.0 detached",
                "camera 0.00 1.62 0.00 0.0 0.0 fov 70.0", "camera 0.00 1.62 0.20 0.0 0.0 fov 70.0"), starting(out, "camera "));
        assertTrue(frames(out, "text ").get(0).stream().anyMatch(l -> l.endsWith(" FREECAM")));
    }

    @Test
    void zoomNarrowsTheViewWhileHeld() throws Exception {
        // Key 6 is held to zoom, and scrolling changes the zoom target while it is held.
        List<String> lines = new ArrayList<>(List.of("world W", "tick", "frame", "hold 6", "tick", "frame", "tick 5", "frame",
                "scroll 0 0 1", "scroll 0 0 1", "tick 10", "frame"));
        lines.addAll(Collections.nCopies(6, "scroll 0 0 -1"));
        lines.addAll(List.of("tick 10", "frame"));
        lines.addAll(Collections.nCopies(16, "scroll 0 0 1"));
        lines.addAll(List.of("tick 20", "frame", "mouse 100 0", "release 6", "tick", "frame", "tick 10", "frame",
                "key 8", "hold 6", "tick 3", "frame"));
        // Each camera value is 70 divided by the factor: 22.6 is one step from 1 toward 4 (3.1),
        // 11.2 is 6.25, 35.0 is the lower bound 2, 2.3 is the cap 30, and 7.2 is one step back
        // from 30 (9.7).
        List<String> out = GameRun.run(dir, lines.toArray(String[]::new));
        // 70% of the way to the factor each 50 ms tick, then back; the mouse turns 1/30 as far at 30x.
        assertEquals(List.of("70.0", "22.6", "17.5", "11.2", "35.0", "2.3", "7.2", "70.0", "70.0"),
                starting(out, "camera ").stream().map(l -> l.split(" ")[7]).toList());
        // The HUD names each target once, in order: the starting 4, then 6.25 shown rounded, then
        // the two bounds.
        assertEquals(List.of("Zoom 4.0×", "Zoom 6.3×", "Zoom 2.0×", "Zoom 30.0×"), out.stream()
                .filter(l -> l.contains(" Zoom ")).map(l -> l.split(" ", 5)[4]).distinct().toList());
        // 100 mouse units turn 15 degrees unzoomed, so 0.5 at 30x.
        assertTrue(starting(out, "camera ").getLast().contains(" 0.5 0.0 fov "), out::toString);
    }

    @Test
    void techOverlaysDrawOnlyWhileTheirModulesAreOn() throws Exception {
        // Sets up a wire with power 9, a TNT with a 15-tick fuse, and a piston facing a stone with
        // obsidian behind it; the menu clicks then switch the three modules off.
        List<String> out = GameRun.run(dir, "world W", "tick", "block 2 0 0 minecraft:redstone_wire[power=9]",
                "entity minecraft:tnt 4 0 5 Boom", "fuse Boom 15", "block 0 0 3 minecraft:piston[facing=north]",
                "block 0 0 2 minecraft:stone", "block 0 0 1 minecraft:obsidian", "target block 0 0 3", "tick 5", "frame",
                "key 229", "tick", "click 130 116", "click 227 116", "click 324 116", "key 41", "tick", "frame");
        List<List<String>> gizmos = frames(out, "gizmo ");
        // The TNT label reads 0.5 s: 15 fuse ticks minus the 5 already run leave 10, at 20 ticks a
        // second.
        assertEquals(List.of("gizmo text 2.5 0.25 0.5 #FFCC3B30 0.35 9", "gizmo text 4 1.4 5 #FFFF4040 0.7 0.5 s on-top",
                "gizmo circle 4 0.5 5 4 stroke #C0FF4040 2 fill #00000000 on-top",
                "gizmo arrow 0.5 0.5 2.9 0.5 0.5 1.9 #FFA78BFA 2.5 on-top",
                "gizmo cuboid -0.02 -0.02 1.98 1.02 1.02 3.02 stroke #FFFFB020 2 fill #30FFB020",
                "gizmo cuboid 0.35 0.35 1.35 0.65 0.65 1.65 stroke #80FFB020 1 fill #00000000",
                "gizmo cuboid -0.03 -0.03 0.97 1.03 1.03 2.03 stroke #FFFF4040 3 fill #40FF4040 on-top"), gizmos.get(0));
        assertEquals(List.of(), gizmos.get(1));
    }

    @Test
    void tpsFromTimePacketsAndModernChatPanel() throws Exception {
        // Packets 1000 and 1007 about 0.7 s apart give 7 / 0.7 = 10 ticks a second; the real sleep
        // runs a little long, so the value lands just under 10.
        List<String> out = GameRun.run(dir, MP, "tick", "frame", "time 1000", "sleep 700", "time 1007", "tick", "frame",
                "chat Hello there", "tick", "frame", "tick 205", "frame");
        List<List<String>> text = frames(out, "text ");
        // The line drawn just before the TPS label holds the value, which is an ellipsis while no
        // sample exists.
        String none = text.get(0).get(text.get(0).indexOf("text 29 6 #FFA1A1B5 TPS") - 1);
        assertTrue(none.endsWith(" …"), none);
        List<String> tps = text.get(1).stream().filter(l -> l.startsWith("text 19 6 ")).toList();
        double value = Double.parseDouble(tps.getFirst().split(" ", 5)[4]);
        assertTrue(value > 9 && value <= 10, tps::toString);
        // The chat line lies on the Lumina panel (its accent rail drawn last), not on the game's dark fill.
        List<String> chat = frames(out, "").get(2);
        // frames with an empty prefix keeps every line, so the line drawn just before the chat
        // text can be checked.
        int at = chat.indexOf("text 2 192 #FFFFFFFF Hello there");
        assertTrue(chat.get(at - 1).startsWith("fill 2 ") && chat.get(at - 1).endsWith("8B5CF6"), chat::toString);
        // The game's own chat fill colour appears in no frame, since all its fills were recorded
        // instead.
        assertFalse(out.stream().anyMatch(l -> l.endsWith(" #80000000")));
        // Once the line has faded, no panel is left.
        assertFalse(GameRun.lastFrame(out).stream().anyMatch(l -> l.startsWith("fill 2 ") || l.endsWith("Hello there")));
    }
}
