/*
 * Checks the WorldEdit CUI support in two ways. End to end, GameRun starts the game with driver
 * lines that register the worldedit:cui channel and feed it server lines, and the test reads back
 * the printed frame. Directly, the test calls the static WorldEditCui.handle and reads the
 * selection it keeps. WorldEditCui keeps its state in statics, so the direct test begins with an
 * 's' line, which leaves no selection. A cuboid's box runs from the lower corner to the upper
 * corner plus one, and the expected sizes, centers and corners below follow from that rule.
 */
package dev.lumina.client.worldedit;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.GameRun;

class WorldEditCuiTest {
    /**
     * Run directory for the child game; both runs in the first test share it.
     */
    @TempDir
    Path dir;

    /**
     * Matches a substring anywhere in a line, unlike List.contains, which needs the whole line to
     * be equal.
     */
    private static boolean has(List<String> lines, String part) {
        return lines.stream().anyMatch(l -> l.contains(part));
    }

    @Test
    void handshakeSelectionHudAndPreview() throws Exception {
        // pos1 is (10,64,-5) and pos2 is (13,65,-3); 'tick' lets the client act on the lines
        // before 'frame' prints what is drawn.
        List<String> out = GameRun.run(dir, "size 640 360", "channel worldedit:cui", "join we.example.net:25565",
                "recv worldedit:cui s|cuboid", "recv worldedit:cui p|0|10|64|-5|8", "recv worldedit:cui p|1|13|65|-3|24",
                "tick", "frame");
        // ClientPlayNetworking.send prints every serverbound payload as '-> channel text', so this
        // is the client's handshake reply on the channel.
        assertTrue(out.contains("-> worldedit:cui v|4"), out::toString);
        List<String> frame = GameRun.lastFrame(out);
        // The box spans min corner (10,64,-5) to max corner plus one: 13+1=14, 65+1=66, -3+1=-2.
        assertTrue(frame.contains("gizmo cuboid 10 64 -5 14 66 -2 stroke #FFA78BFA 2.5 fill #1A8B5CF6"), frame::toString);
        // HUD text lines end with the type, the size (13-10+1=4, 65-64+1=2, -3+5+1=3), both
        // corners, the center ((10+14)/2=12, (64+66)/2=65, (-5-2)/2=-3.5) and 24, which is 4×2×3
        // and also the last field of the pos2 line.
        for (String s : List.of(" cuboid", " 4×2×3", " 10  64  -5", " 13  65  -3", " 12  65  -3.5", " 24"))
            assertTrue(frame.stream().anyMatch(l -> l.startsWith("text ") && l.endsWith(s)), s);

        // A square of four points from (0,0) to (10,10) with heights 60 to 64. 'p|x|1' is
        // malformed and 'p2|9' is out of range; the checks below expect both to change nothing.
        // Key 11 is H and key 41 is Escape in the stub's numbering.
        out = GameRun.run(dir, "size 640 360", "channel worldedit:cui", "join we.example.net:25565",
                "recv worldedit:cui s|polygon2d", "recv worldedit:cui p2|0|0|0|1", "recv worldedit:cui p2|1|10|0|2",
                "recv worldedit:cui p2|2|10|10|3", "recv worldedit:cui p2|3|0|10|121", "recv worldedit:cui mm|60|64",
                "recv worldedit:cui p|x|1", "recv worldedit:cui p2|9|1|1", "tick", "frame",
                "key 11", "tick", "click 260 277", "key 41", "tick", "frame");
        // The first frame is everything before the first 'end frame', so it also holds the
        // handshake and other earlier lines; none of them starts with 'gizmo line '.
        int first = out.indexOf("end frame");
        frame = out.subList(0, first);
        // Four points give 4 bottom edges, 4 top edges and 4 verticals; a fifth point taken from
        // 'p2|9' would make this 15.
        assertEquals(12, frame.stream().filter(l -> l.startsWith("gizmo line ")).count(), frame::toString);
        // The vertical edge at vertex (10,10) is drawn through the block center (10.5) and runs
        // from 60 up to 64+1=65.
        assertTrue(frame.contains("gizmo line 10.5 60 10.5 10.5 65 10.5 #FFA78BFA 2"));
        // The HUD shows the point count 4 and 121, the last field of the p2|3 line, in that text
        // colour.
        assertTrue(has(frame, " polygon2d") && has(frame, "#FFF4F4F8 4") && has(frame, "#FFF4F4F8 121"));
        // Preview off: the HUD still shows the selection, the world draws nothing.
        frame = GameRun.lastFrame(out);
        assertFalse(has(frame, "gizmo "), frame::toString);
        assertTrue(has(frame, " polygon2d"));
    }

    @Test
    void cuiLinesSetTheSelectionAndBadOnesAreIgnored() {
        // A bare 's' line leaves no selection and the type cuboid.
        WorldEditCui.handle("s");
        assertFalse(WorldEditCui.hasSelection());
        assertEquals("cuboid", WorldEditCui.type());
        WorldEditCui.handle("p|0|1|2|3");
        // pos2 (3,5,4) with one extra field is accepted; the expected volume 24 is 3×4×2, not the
        // trailing 99.
        WorldEditCui.handle("p|1|3|5|4|99");
        // A non-numeric coordinate is ignored: pos2 stays (3,5,4). So is the empty line below.
        WorldEditCui.handle("p|1|x|5|4");
        WorldEditCui.handle("");
        assertEquals(new BlockPos(3, 5, 4), WorldEditCui.pos2());
        // Inclusive sizes from pos1 (1,2,3) to pos2 (3,5,4): 3-1+1=3, 5-2+1=4, 4-3+1=2.
        assertArrayEquals(new int[]{3, 4, 2}, WorldEditCui.size());
        // Midpoint of the box from (1,2,3) to (4,6,5): (1+4)/2=2.5, (2+6)/2=4, (3+5)/2=4.
        assertEquals(new Vec3(2.5, 4, 4), WorldEditCui.center());
        assertEquals(24, WorldEditCui.volume());

        WorldEditCui.handle("s|polygon2d");
        WorldEditCui.handle("p2|0|0|0");
        WorldEditCui.handle("p2|1|5|0");
        WorldEditCui.handle("p2|2|5|5|36");
        // Index 1 already exists, so (6,0) replaces (5,0) and the count stays 3.
        WorldEditCui.handle("p2|1|6|0");
        // Index 5 with 3 points and index -1 are both ignored.
        WorldEditCui.handle("p2|5|1|1|7");
        WorldEditCui.handle("p2|-1|1|1|7");
        WorldEditCui.handle("mm|60");
        assertTrue(WorldEditCui.hasSelection());
        assertEquals("polygon2d", WorldEditCui.type());
        // Three distinct indices 0..2 after the replacement and the two ignored lines.
        assertEquals(3, WorldEditCui.polygonPoints());
        // Polygon selections have no cuboid corners or size.
        assertNull(WorldEditCui.pos1());
        assertNull(WorldEditCui.size());
        // 36 is the last field of the p2|2 line.
        assertEquals(36, WorldEditCui.volume());
    }
}
