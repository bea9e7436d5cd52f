/*
 * These tests check how the mod restyles or replaces the game's screens, HUD, toasts, tab list and
 * loading views. Each test feeds a script of input lines to GameRun and inspects the lines the
 * game prints: "screen" lines for screen changes, blocks from "frame" to "end frame" listing draw
 * calls, and "->" lines for packets sent. Most tests run the same script twice, once with the
 * default config and once with a lumina.json that turns a feature off, and compare the two. The
 * helpers only slice and search those printed lines.
 */
package dev.lumina.client.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.GameRun;

/** The mixins on the game's own screens and HUD, each run through the game started by the launcher. */
class ScreenMixinsTest {
    /**
     * JUnit gives each test its own empty directory, so nothing written by one test is seen by
     * another.
     */
    @TempDir
    Path dir;
    /**
     * Counts calls to run within one test instance, so each call gets a fresh run directory; the
     * UI pack test depends on its first call landing in run0.
     */
    private int runs;

    /** Starts the game in a new run directory with this lumina.json (null: none) and options.txt (null: none). */
    private List<String> run(String config, String options, String... lines) throws Exception {
        // The post-increment names the first directory run0, the second run1, and so on, so two
        // runs in one test never share options or config.
        Path d = dir.resolve("run" + runs++);
        // The config folder is created even when config is null; the UI pack test later reads
        // config/lumina.json from such a run, a file the game wrote there itself.
        Files.createDirectories(d.resolve("config"));
        if (config != null) Files.writeString(d.resolve("config/lumina.json"), config);
        if (options != null) Files.writeString(d.resolve("options.txt"), options);
        List<String> out = GameRun.run(d, lines);
        // A run fails at once if any printed line begins with "error " or "? ". The supplier
        // builds the full output as the message only when the check fails.
        assertFalse(out.stream().anyMatch(l -> l.startsWith("error ") || l.startsWith("? ")), out::toString);
        return out;
    }

    /** The n-th printed frame. */
    private static List<String> frame(List<String> out, int n) {
        // Picks the index of the n-th line that begins with "frame ", counting from zero;
        // orElseThrow fails the test if fewer frames were printed.
        int s = IntStream.range(0, out.size()).filter(i -> out.get(i).startsWith("frame ")).skip(n).findFirst().orElseThrow();
        // The end marker is looked up in the tail from the header onward, so an earlier frame's
        // "end frame" is never used. The header stays in the slice and the marker is left out. If
        // the marker is missing, indexOf gives -1, the end falls below the start, and subList
        // throws.
        return out.subList(s, s + out.subList(s, out.size()).indexOf("end frame"));
    }

    /**
     * Substring match, so a fragment such as " Health" matches any draw line that contains it
     * anywhere.
     */
    private static boolean has(List<String> lines, String part) {
        return lines.stream().anyMatch(l -> l.contains(part));
    }

    /**
     * Index of the first line containing the fragment, or -1 when none does; tests compare these
     * indices to check drawing order.
     */
    private static int at(List<String> lines, String part) {
        return IntStream.range(0, lines.size()).filter(i -> lines.get(i).contains(part)).findFirst().orElse(-1);
    }

    /**
     * Drops the 7-character "screen " prefix, so "screen none" becomes "none".
     */
    private static List<String> screens(List<String> out) {
        return out.stream().filter(l -> l.startsWith("screen ")).map(l -> l.substring(7)).toList();
    }

    @Test
    void inventoryToolsSearchMoveAndSort() throws Exception {
        // The script puts stone in two main-row slots (10 and 20), opens a three-row chest, types
        // into the search box, and then clicks the deposit, sort and take buttons. Between the
        // sort and the take click it resets the player slots.
        List<String> out = run(null, null, "world W", "slot 9 minecraft:stone 10", "slot 10 minecraft:dirt 5",
                "slot 11 minecraft:stone 20", "slot 12 minecraft:apple 3", "slot 0 minecraft:torch 4", "container chest 3",
                "click 150 22", "type sto", "key 8", "frame", "key 42", "key 42", "key 42", "type zzz", "frame",
                "click 236 24", "frame", "click 274 24", "frame", "click 255 24",
                "slot 9 minecraft:stone 10", "slot 10 minecraft:dirt 2", "slot 11 minecraft:stone 5", "click 293 24", "frame",
                "click 150 22", "key 41", "container furnace", "frame", "key 41", "container shulker", "frame");
        // Typed into the focused search box (E too): stone slots ringed, the rest dimmed.
        List<String> f = frame(out, 0);
        // The typed query shows up as text inside the search box.
        assertTrue(has(f, "text 144 20 #FFE0E0E0 sto"), f::toString);
        assertTrue(has(f, "ring_s 132 120 18 18 #FFA78BFA") && has(f, "ring_s 168 120 18 18 #FFA78BFA"));
        assertTrue(has(f, "fill 151 121 167 137 #B0000000") && !has(f, "fill 133 121 149 137 #B0000000"));
        // No match: every one of the 63 slots dimmed.
        assertEquals(63, frame(out, 1).stream().filter(l -> l.endsWith("#B0000000")).count());
        assertFalse(has(frame(out, 1), "#FFA78BFA"));
        // Deposit shift-clicks the main rows (not the hotbar) into the chest; sorting orders the chest by id.
        assertTrue(out.contains("-> container_click 1 27 0 QUICK_MOVE") && !out.contains("-> container_click 1 54 0 QUICK_MOVE"));
        // After deposit the two stone stacks, 10 + 20, show as one x30 stack in the chest, while
        // the torch stays in the hotbar row.
        assertTrue(frame(out, 2).containsAll(List.of("item minecraft:stone x30 133 54", "item minecraft:dirt x5 151 54",
                "item minecraft:torch x4 133 179")));
        assertTrue(frame(out, 3).containsAll(List.of("item minecraft:apple x3 133 54", "item minecraft:stone x30 169 54")));
        // Take moves the chest back (hotbar first); the player sort merges and orders the main rows.
        f = frame(out, 4);
        // Take sends stone x30 to the hotbar row. The reset stone stacks of 10 and 5 merge into
        // x15 in the main rows, next to dirt x2.
        assertTrue(f.containsAll(List.of("item minecraft:stone x30 241 179", "item minecraft:apple x3 277 179",
                "item minecraft:dirt x2 133 121", "item minecraft:stone x15 151 121")), f::toString);
        // Nothing is drawn in the chest's top row any more, so take emptied the chest.
        assertFalse(f.stream().anyMatch(l -> l.startsWith("item ") && l.endsWith(" 54")));
        // Escape closes even from the search box; the furnace is not one of the supported screens, the shulker box is.
        assertEquals(List.of("ModernTitleScreen", "GenericMessageScreen", "LevelLoadingScreen", "none", "ContainerScreen", "none",
                "FurnaceScreen", "none", "ShulkerBoxScreen"), screens(out));
        // Frame 5 is the furnace, which gets no search box, and frame 6 the shulker box, which
        // does.
        assertTrue(!has(frame(out, 5), "Search") && has(frame(out, 6), "Search"));
    }

    @Test
    void restyledInventoriesAndStats() throws Exception {
        String[] lines = {"world W", "size 640 360", "effect minecraft:speed 30 1", "xp 5 0.2", "key 8", "tick", "frame",
                "key 41", "gamemode creative", "key 8", "tick", "frame"};
        // Two runs of the same script land in run0 and run1, one with the restyled inventory and
        // one with modernInventory off.
        List<String> on = run(null, null, lines), off = run("{\"modernInventory\": false}", null, lines);
        List<String> f = frame(on, 0);
        assertTrue(has(f, "sprite lumina:panel_l 228 93 184 174") && has(f, "#FFA1A1B5 Crafting"), f::toString);
        // The restyled view draws no texture blits at all; the stats column lists health, the
        // effect and the XP level.
        assertTrue(has(f, " Health") && has(f, "#FFF4F4F8 Speed 2") && has(f, "#FFF4F4F8 5") && !has(f, "blit "));
        f = frame(on, 1);
        assertTrue(has(f, "#FFA1A1B5 Search Items") && has(f, "sprite lumina:panel_s 398 130 10 15 #FF7C3AED"), f::toString);
        // In creative, the restyled tab strip replaces every vanilla creative container sprite.
        assertTrue(has(f, " 24 30 #F60E0E16") && has(f, " Health") && !has(f, "sprite minecraft:container/"));
        f = frame(off, 0);
        assertTrue(has(f, "blit minecraft:textures/gui/container/inventory.png") && has(f, "#FF404040 Crafting"), f::toString);
        assertTrue(has(f, "#FFFFFFFF Speed") && !has(f, " Health") && !has(f, "Search"));
        assertTrue(has(frame(off, 1), "sprite minecraft:container/creative_inventory/tab_"));
    }

    @Test
    void deathScreenCardAndButtons() throws Exception {
        // The first click on the button comes before any ticks, while the buttons are still
        // disabled. The second comes after 20 ticks. After a second death, the other button is
        // clicked.
        List<String> out = run(null, null, "world W", "pos 12 64 -30", "die Player fell from a high place", "frame",
                "click 213 165", "tick 20", "frame", "click 213 165", "die", "tick 20", "click 213 191");
        List<String> f = frame(out, 0);
        assertTrue(f.containsAll(List.of("text 160 78 #FFFCA5A5 You Died!", "text 126 104 #FFE4E4EE Player fell from a high place",
                "text 189 119 #FFA1A1B5 Score: 0", "text 108 132 #FF686880 You died at 12 64 -30  ·  overworld")), f::toString);
        // The buttons wait a second like the game's; then respawn and title do what the game's buttons do.
        assertTrue(has(f, "#FF686880 Respawn") && has(frame(out, 1), "#FFFFFFFF Respawn"));
        // Only one respawn packet goes out, which shows the early click did nothing.
        assertEquals(1, out.stream().filter("-> respawn"::equals).count());
        assertEquals(List.of("ModernTitleScreen", "GenericMessageScreen", "LevelLoadingScreen", "none", "DeathScreen", "none",
                "DeathScreen", "ModernTitleScreen"), screens(out));

        // With the classic style and the modern HUD off, the button sits lower and the screen
        // falls back to the game's red gradient with no location line.
        out = run("{\"uiStyle\": \"classic\", \"modernHud\": false}", null, "world W", "die Boom", "frame", "tick 20", "click 213 140");
        assertTrue(has(frame(out, 0), "gradient 0 0 427 240 #60500000") && !has(frame(out, 0), "You died at"));
        assertTrue(out.contains("-> respawn"));
    }

    @Test
    void toastBackgroundsRestyled() throws Exception {
        String[] lines = {"toast advancement Stone Age | Mine stone", "toast recipe New recipes", "toast system Saved",
                "toast tutorial Open your inventory | Press E", "toast music Now playing | Sweden", "frame"};
        List<String> on = frame(run(null, null, lines), 0), off = frame(run("{\"modernHud\": false}", null, lines), 0);
        // Each of the five toasts gets the same accent strip at the same x, so exactly five
        // matching fills are expected.
        assertEquals(5, on.stream().filter(l -> l.matches("fill 268 \\d+ 270 \\d+ #FFA78BFA")).count(), on::toString);
        assertTrue(has(on, "Stone Age") && has(on, " Sweden") && !has(on, "sprite minecraft:toast/"));
        // The "music" toast is looked up under the now_playing sprite name.
        for (String kind : List.of("advancement", "recipe", "system", "tutorial", "now_playing")) {
            assertTrue(has(off, "sprite minecraft:toast/" + kind + " 267 "), kind);
        }
        // With modernHud off, none of the accent strips are drawn.
        assertFalse(off.stream().anyMatch(l -> l.matches("fill 268 \\d+ 270 \\d+ #FFA78BFA")));
    }

    @Test
    void tabListModernWithIcons() throws Exception {
        String[] lines = {"join play.example.org", "player Alice 11111111-1111-1111-1111-111111111111 45",
                "player Bob 22222222-2222-2222-2222-222222222222 150", "player Carol 33333333-3333-3333-3333-333333333333 400",
                "player Dave 44444444-4444-4444-4444-444444444444 -1", "tablist Welcome to Example | Have fun",
                "channel lumina:main", "recv lumina:main {\"t\":\"welcome\",\"v\":\"1.0\",\"perms\":{}}",
                "recv lumina:main {\"t\":\"stats\",\"tps\":19.5,\"mspt\":12.0}",
                "recv lumina:main {\"t\":\"users\",\"users\":[{\"uuid\":\"11111111-1111-1111-1111-111111111111\","
                        + "\"rank\":{\"name\":\"Admin\",\"color\":\"#FF5555\"}},{\"uuid\":\"22222222-2222-2222-2222-222222222222\",\"staff\":true}]}",
                "hold 43", "frame"};
        List<String> f = frame(run(null, null, lines), 0);
        assertTrue(has(f, "#FFA1A1B5 4 online  ·  19.5 TPS") && has(f, " Welcome to Example") && has(f, " Have fun"), f::toString);
        // Each ping gets its own colour, and the -1 ping is shown as a dash instead of a number.
        assertTrue(has(f, "#FF4ADE80 45 ms") && has(f, "#FFFACC15 150 ms") && has(f, "#FFF87171 400 ms") && has(f, " —"));
        // Alice takes her rank colour and one icon, Bob gets the staff icon, Carol stays plain
        // white, and Dave is drawn with a skin face.
        assertTrue(has(f, "#FFFF5555 \uE002 Alice") && has(f, "\uE001 Bob") && has(f, "#FFFFFFFF Carol") && has(f, "face minecraft:skins/dave"));
        f = frame(run("{\"modernChat\": false, \"nickIcons\": false}", null, lines), 0);
        // With modernChat and nickIcons off, the server header still shows, but the online/TPS
        // line and the icons are gone.
        assertTrue(has(f, "#FFFFFFFF Alice") && has(f, " Welcome to Example") && !has(f, " online") && !has(f, "\uE002"), f::toString);
    }

    @Test
    void loadingScreensInLuminaStyle() throws Exception {
        // Four frames are printed: generic level loading, the nether portal loading, a saving
        // message and a connect screen. The final tick lets the connect screen close.
        String[] lines = {"loading OTHER 0.5 3", "tick", "frame", "loading NETHER_PORTAL", "frame", "message menu.savingLevel", "frame",
                "connect example.org:25565", "frame", "tick"};
        List<String> on = run(null, null, lines), off = run("{\"customTitleScreen\": false}", null, lines);
        List<String> f = frame(on, 0);
        // Progress 0.5 is printed as 25% here, and the script checks for that value exactly.
        assertTrue(has(f, "blit lumina:textures/gui/logo.png") && has(f, "#FFF4F4F8 Loading terrain...") && has(f, " 25%"), f::toString);
        assertTrue(has(f, "#FF50C050") && has(f, "text 107 181 #FF686880 "), f::toString); // the chunk map and a tip
        // The nether portal loading screen is left without the logo.
        assertFalse(has(frame(on, 1), "logo.png"));
        assertTrue(has(frame(on, 2), "logo.png") && has(frame(on, 2), " Saving world"));
        assertTrue(has(frame(on, 3), "logo.png") && has(frame(on, 3), " Connecting to the server..."));
        assertEquals("none", screens(on).getLast());
        // With customTitleScreen off, none of the four frames has the logo, yet the progress and
        // saving text still appear.
        for (int i = 0; i < 4; i++) assertFalse(has(frame(off, i), "logo.png"), "frame " + i);
        assertTrue(has(frame(off, 0), " 25%") && has(frame(off, 2), " Saving world"));
    }

    @Test
    void startUpOverlayInLuminaStyle() throws Exception {
        // The loading tour shoots the overlay at the 11th of its 20 ticks: progress 0.55.
        List<String> props = List.of("-Dlumina.devshots", "-Dlumina.devshots.only=loading");
        // This test passes system properties, so it calls GameRun directly and writes the "off"
        // config by hand instead of going through run().
        Files.createDirectories(dir.resolve("off/config"));
        Files.writeString(dir.resolve("off/config/lumina.json"), "{\"customTitleScreen\": false}");
        GameRun.run(dir.resolve("on"), props, Map.of());
        GameRun.run(dir.resolve("off"), props, Map.of());
        // The dev-shots mode writes each captured frame as a text dump into the run's screenshots
        // folder.
        List<String> on = Files.readAllLines(dir.resolve("on/screenshots/lumina-ui-loading-start.txt"));
        List<String> off = Files.readAllLines(dir.resolve("off/screenshots/lumina-ui-loading-start.txt"));
        // indexOf needs an exact line. Checking that it comes after the " Player" text shows the
        // backdrop is drawn over whatever was drawn before it.
        int backdrop = on.indexOf("fill 0 0 427 240 #FF07070C");
        assertTrue(backdrop > at(on, " Player") && has(on, "blit lumina:loading_logo 85 72 256 64 #FFFFFFFF"), on::toString);
        // The track runs from x 113 to 313, 200 px wide; at progress 0.55 the fill covers 0.55 ×
        // 200 = 110 px and ends at 113 + 110 = 223.
        assertTrue(has(on, "fill 113 152 313 156 #26FFFFFF") && on.stream().anyMatch(l -> l.matches("fill \\d+ 152 223 156 #FF\\w+")));
        assertFalse(has(on, "mojangstudios"));
        assertTrue(has(off, "fill 0 0 427 240 #FFEF323D") && has(off, "blit minecraft:textures/gui/title/mojangstudios.png"), off::toString);
        assertTrue(has(off, "fill 115 196 223 202 #FFFFFFFF") && !has(off, "loading_logo") && !has(off, "#FF07070C"));
    }

    @Test
    void modernHudAndOverlays() throws Exception {
        // The player rides a horse with 10 health. Then creative mode is set, and finally a
        // spectate and a replay message are received.
        List<String> out = run(null, null, "join s.example", "slot 0 minecraft:stone 3", "xp 7 0.5", "health 13",
                "entity minecraft:horse 0 64 0 Daisy", "entityhealth Daisy 10", "ride Daisy", "frame", "gamemode creative", "frame",
                "channel lumina:main", "recv lumina:main {\"t\":\"spectate\",\"active\":true,\"name\":\"Alice\",\"health\":15,\"maxHealth\":20}",
                "recv lumina:main {\"t\":\"replay\",\"target\":\"11111111-1111-1111-1111-111111111111\",\"name\":\"Alice\","
                        + "\"world\":\"world\",\"length\":100,\"players\":[],\"events\":[]}",
                "hold 6", "tick", "frame");
        List<String> f = frame(out, 0);
        assertTrue(has(f, "sprite lumina:panel_s 120 217 186 23") && has(f, "item minecraft:stone x3 125 221"), f::toString);
        // Player health, the mount's health and the XP level are drawn as text instead of heart
        // and bar sprites.
        assertTrue(has(f, "text 127 203 #FFFFFFFF 13 / 20") && has(f, "text 233 203 #FFFFFFFF 10 / 20") && has(f, "#FF86EFAC 7"));
        assertFalse(has(f, "sprite minecraft:hud/hotbar") || has(f, "sprite minecraft:hud/heart"));
        // Creative: no player health, the mount's row still.
        assertTrue(has(frame(out, 1), " 10 / 20") && !has(frame(out, 1), " 13 / 20"));
        f = frame(out, 2);
        // at returns -1 for a missing line. hud >= 0 together with the strict chain makes sure all
        // four are present and in this order.
        int hud = at(f, "Chunk 0, 0"), spectate = at(f, " Watching"), replay = at(f, " Replay: Alice"), zoom = at(f, " Zoom 4.0×");
        assertTrue(hud >= 0 && hud < spectate && spectate < replay && replay < zoom, f::toString);

        f = frame(run("{\"modernHud\": false}", null, "world W", "slot 0 minecraft:stone 3", "xp 7 0.5", "health 13", "frame"), 0);
        assertTrue(has(f, "sprite minecraft:hud/hotbar ") && has(f, "sprite minecraft:hud/heart/full") && !has(f, " 13 / 20"), f::toString);
    }

    @Test
    void uiPackGeneratedOfferedOnceAndToggled() throws Exception {
        // The first and only run() call here writes into run0, so the paths below point into it.
        run(null, null, "tick");
        Path run = dir.resolve("run0"), pack = run.resolve("config/lumina/ui-pack");
        assertTrue(Files.readString(run.resolve("options.txt")).contains("resourcePacks:vanilla,lumina_ui"));
        assertTrue(Files.readString(run.resolve("config/lumina.json")).contains("\"uiPackOffered\": true"));
        assertTrue(Files.exists(pack.resolve("pack.mcmeta")) && Files.exists(pack.resolve("lumina-stamp.txt")));
        // Grey window pixels are repainted (white to the frame colour), coloured ones kept; HUD sprites off the list are skipped.
        var img = ImageIO.read(pack.resolve("assets/minecraft/textures/gui/container/generic_54.png").toFile());
        // The top-left pixel is repainted to the frame colour, while the coloured pixel at (2, 2)
        // keeps its value.
        assertEquals(0xFF3A3363, img.getRGB(0, 0));
        assertEquals(0xFFC82828, img.getRGB(2, 2));
        assertFalse(Files.exists(pack.resolve("assets/minecraft/textures/gui/sprites/hud/crosshair.png")));
        // The menu card turns it off; the next start does not offer it again; the card turns it back on.
        List<String> menu = List.of("size 640 400", "click 27 149", "click 40 312", "tick");
        // The game starts again in the same directory, keeping the options and config from the
        // first start.
        GameRun.run(run, menu.toArray(String[]::new));
        // The trailing newline makes sure lumina_ui is not still listed after vanilla.
        assertTrue(Files.readString(run.resolve("options.txt")).contains("resourcePacks:vanilla\n"));
        // A plain restart leaves the pack off, because uiPackOffered stays true in the config.
        GameRun.run(run, "tick 3");
        assertTrue(Files.readString(run.resolve("options.txt")).contains("resourcePacks:vanilla\n"));
        GameRun.run(run, menu.toArray(String[]::new));
        assertTrue(Files.readString(run.resolve("options.txt")).contains("resourcePacks:vanilla,lumina_ui"));
    }

    @Test
    void guiSwapRules() throws Exception {
        // Setting skipMultiplayerWarning in options.txt makes the servers button open the server
        // list directly.
        List<String> out = run(null, "skipMultiplayerWarning:true\n", "click 27 69", "key 41", "click 27 109", "key 41",
                "click 27 229", "key 41", "click 27 189", "key 41", "world W", "key 41", "tick", "key 41", "join s.example", "leave Bye");
        assertEquals(List.of("ModernTitleScreen", "ModernWorldsScreen", "ModernTitleScreen", "ModernServersScreen", "ModernTitleScreen",
                "ModernOptionsScreen", "ModernTitleScreen", "FriendsScreen", "ModernTitleScreen", "GenericMessageScreen",
                "LevelLoadingScreen", "none", "ModernPauseScreen", "none", "none", "ModernDisconnectedScreen"), screens(out));
        // The classic style keeps the Lumina title and pause screens but uses the game's world
        // list and disconnect screen.
        out = run("{\"uiStyle\": \"classic\", \"modernHud\": false}", null, "click 100 112", "world W", "key 41", "tick", "key 41",
                "join s.example", "leave Bye");
        assertEquals(List.of("LuminaTitleScreen", "SelectWorldScreen", "GenericMessageScreen", "LevelLoadingScreen", "none",
                "LuminaPauseScreen", "none", "none", "DisconnectedScreen"), screens(out));
        // With customTitleScreen off, every screen checked is the game's own.
        out = run("{\"customTitleScreen\": false}", null, "click 213 118", "key 41", "click 160 190", "key 41", "world W", "key 41",
                "tick", "key 41", "join s.example", "leave Bye");
        assertEquals(List.of("TitleScreen", "SelectWorldScreen", "TitleScreen", "OptionsScreen", "TitleScreen", "GenericMessageScreen",
                "LevelLoadingScreen", "none", "PauseScreen", "none", "none", "DisconnectedScreen"), screens(out));
    }
}
