/*
 * Launches the game through GameRun with the developer screenshot tour switched on by JVM
 * properties, then checks the shot files it writes. run() drives the game with input lines or a
 * driver file and requires the tour's closing log line. shots() checks that each named shot starts
 * with a frame header and holds its expected line ending, and that no other file is in the
 * screenshots folder. The optional only property narrows the tour to one scenario.
 */
package dev.lumina.client.dev;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.GameRun;

/** The developer screenshot tour, started with its JVM properties: each shot is written and shows its screen. */
class DevScreenshotsTest {
    /**
     * JVM property giving the server tour a server to join; only the server test passes it.
     */
    private static final String SERVER = "-Dlumina.devshots.server=play.example.net:25565";

    @TempDir
    Path dir;

    /** Runs the game in {@code run} with the properties and the lines (a driver file of src/test/resources when one ends in .txt). */
    private List<String> run(String run, List<String> props, String... lines) throws Exception {
        // lines[0] is read unguarded, so at least one line is required; a .txt name replaces all
        // the lines with that file, found from the basedir system property.
        if (lines[0].endsWith(".txt")) lines = Files.readAllLines(Path.of(System.getProperty("basedir"), "src/test/resources", lines[0])).toArray(String[]::new);
        List<String> out = GameRun.run(dir.resolve(run), props, Map.of(), lines);
        // The closing log line is required in every run except when the only property names
        // nosuch.
        assertTrue(out.contains("[main] INFO Lumina - [devshots] Gotowe — zamykam grę") || props.contains("-Dlumina.devshots.only=nosuch"), out::toString);
        return out;
    }

    /** Exactly these shots NAME=END were written in {@code run}, each with a line ending in END. */
    private void shots(String run, String... shots) throws IOException {
        Path folder = dir.resolve(run).resolve("screenshots");
        TreeSet<String> names = new TreeSet<>();
        for (String shot : shots) {
            // Splits on the first '=' only; the end text keeps its leading space, so " Join a
            // server" must be the tail of a drawn line, such as the text field of a text line.
            String[] s = shot.split("=", 2);
            names.add(s[0] + ".txt");
            List<String> lines = Files.readAllLines(folder.resolve(s[0] + ".txt"));
            assertTrue(lines.getFirst().startsWith("frame ") && lines.stream().anyMatch(l -> l.endsWith(s[1])), () -> s[0] + " lacks " + s[1] + ": " + lines);
        }
        // Comparing sorted name sets makes an extra or a missing shot file fail, whatever order
        // the folder lists them in.
        try (var files = Files.list(folder)) {
            assertEquals(names, new TreeSet<>(files.map(f -> f.getFileName().toString()).toList()));
        }
    }

    @Test
    void singlePlayerTourWalksTheMenusAndATestWorld() throws Exception {
        run("sp", List.of("-Dlumina.devshots"), "tick 900");
        shots("sp", "lumina-1-title= Join a server", "lumina-2-menu= HUD modules", "lumina-3-editor= Right-click to hide it",
                "lumina-4-hud= Singleplayer", "lumina-5-entity= minecraft:cow", "lumina-5b-worldedit= 7×4×7",
                "lumina-5e-xray-ruler= 7 ores", "lumina-5f-freecam= FREECAM", "lumina-5c-options= Quick profile",
                "lumina-5d-video= Render Distance", "lumina-6-actions= Quick actions", "lumina-7-give= All items",
                "lumina-8-special= Special items", "lumina-9-inventory= Search Items", "lumina-9b-enderchest=item minecraft:netherite_axe x1 133 179",
                "lumina-9c-furnace= Furnace", "lumina-10-redstone= 0.35 15", "lumina-10b-piston= minecraft:piston");
    }

    @Test
    void serverTourWalksThePluginsScreens() throws Exception {
        List<String> out = run("server", List.of("-Dlumina.devshots", SERVER), "devshots-server.txt");
        // Beyond the shots, the server tour must log the tab-list name it read, carrying the
        // U+E001 character, with its check printed as true.
        assertTrue(out.contains("[main] INFO Lumina - [devshots] Nick w TAB: '\uE001 Player' (ikonka staff U+E001: true)"), out::toString);
        shots("server", "lumina-server-1-hud= 2 ores", "lumina-server-2-tab= 2 online  ·  19.7 TPS", "lumina-server-3-panel= Player warned (1)",
                "lumina-server-4-invsee=item minecraft:diamond_sword x1 133 197", "lumina-server-5-reports= Report #7 claimed",
                "lumina-server-6-regions= WorldGuard · cuboid", "lumina-server-7-pause= Game menu", "lumina-server-8-api-gui= Buy VIP",
                "lumina-server-9-api-hud= LUMINA10");
    }

    @Test
    void loadingTourShootsTheStartUpOverlayThenTheWayIntoATestWorld() throws Exception {
        run("loading", List.of("-Dlumina.devshots", "-Dlumina.devshots.only=loading"), "tick 100");
        shots("loading", "lumina-ui-loading-start=blit lumina:loading_logo 85 72 256 64 #FFFFFFFF",
                "lumina-ui-loading-message= Reading world data...", "lumina-ui-loading-level= Loading terrain...");
    }

    @Test
    void onlyRunsTheNamedScenarioAndAnUnknownNameTheWholeTour() throws Exception {
        run("ui", List.of("-Dlumina.devshots", "-Dlumina.devshots.only=ui"), "tick 300");
        // The ui scenario still goes through the title, menu and editor shots, but writes no HUD
        // shot and none of the other tour shots.
        shots("ui", "lumina-1-title= Join a server", "lumina-2-menu= HUD modules", "lumina-3-editor= Right-click to hide it",
                "lumina-11-ui-hud= 13 / 20", "lumina-11b-ui-tooltip= Diamond Sword");
        // An unknown name falls back to the full tour; within 230 ticks only its first four shots
        // appear, and shots() fails if a later one is written.
        run("nosuch", List.of("-Dlumina.devshots", "-Dlumina.devshots.only=nosuch"), "tick 230");
        shots("nosuch", "lumina-1-title= Join a server", "lumina-2-menu= HUD modules", "lumina-3-editor= Right-click to hide it",
                "lumina-4-hud= Singleplayer");
    }
}
