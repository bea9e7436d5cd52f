/*
 * Drives the client through scripted games with GameRun.run, which takes a working directory and
 * input lines and returns the printed output lines. Each test then checks the plugin-channel
 * traffic the client sent (lines starting "-> "), the screens it opened, and the texts, sprites
 * and gizmos in the printed frames. The helpers turn single-quoted JSON into payload lines and
 * split the output into frames. One test instead starts NetworkServer in-process and runs the game
 * in a child JVM, so the presence messages the client sends can be read from the captured server
 * log.
 */
package dev.lumina.client.net;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.GameRun;
import standin.NetworkServer;

/** The plugin channel (issue 4) and the staff tools over it (issue 5), each job run through the game. */
class LuminaServerGameTest {
    private static final String ALICE = "11111111-1111-1111-1111-111111111111";
    private static final String BOB = "22222222-2222-2222-2222-222222222222";
    private static final String CARL = "33333333-3333-3333-3333-333333333333";
    /**
     * The exact line the client sends on the channel to greet the plugin; tests count it to see
     * when a new handshake starts.
     */
    private static final String HELLO = "-> lumina:main {\"t\":\"hello\",\"v\":\"1.0.0\"}";
    private static final String JOIN = "join play.example:25565";
    private static final String CHANNEL = "channel lumina:main";

    /**
     * JUnit gives each test a fresh directory, so tests that run the game twice resolve
     * sub-directories under it to keep the two runs apart.
     */
    @TempDir
    Path dir;

    /** A payload from the plugin; single quotes stand for double ones. */
    private static String recv(String json) {
        return "recv lumina:main " + json.replace('\'', '"');
    }

    /** What the client sent on the channel, single quotes for double ones, leaving out the periodic list requests. */
    private static List<String> sent(List<String> out) {
        // Skips payloads that are only {"t":"players"}, {"t":"reports"} or {"t":"regions"},
        // because the client sends them on its own schedule and they would make the expected lists
        // depend on timing. It also swaps quotes back to single ones so expectations can be
        // written without escapes.
        return out.stream().filter(l -> l.startsWith("-> ") && !l.matches(".*\\{\"t\":\"(players|reports|regions)\"}"))
                .map(l -> l.replace("-> lumina:main ", "").replace('"', '\'')).toList();
    }

    private static String action(String action, String target, String more) {
        // Builds the expected action payload; for example action("tp", BOB, "''") gives
        // {'t':'action','action':'tp','target':'<Bob's uuid>','reason':''}, and a null target
        // drops the 'target' key entirely. The last argument is spliced in raw so it can also
        // carry a 'duration' field.
        return "{'t':'action','action':'" + action + "'" + (target == null ? "" : ",'target':'" + target + "'") + ",'reason':" + more + "}";
    }

    /** The lines of each printed frame. */
    private static List<List<String>> frames(List<String> out) {
        // A line starting "frame " opens a new frame and "end frame" is dropped; lines before the
        // first frame are ignored so that handshake output does not land in any frame.
        List<List<String>> frames = new ArrayList<>();
        for (String l : out) {
            if (l.startsWith("frame ")) frames.add(new ArrayList<>());
            else if (!frames.isEmpty() && !l.equals("end frame")) frames.getLast().add(l);
        }
        return frames;
    }

    /** Texts drawn in the frame, each given as "text" or "#COLOUR text". */
    private static void shows(List<String> frame, String... texts) {
        // Matches on the line ending, so "#FFF87171 2" passes only if the text "2" was drawn in
        // that colour, while a bare text matches whatever colour it was drawn in.
        for (String t : texts) assertTrue(frame.stream().anyMatch(l -> l.startsWith("text ") && l.endsWith(" " + t)), () -> t + " not in " + frame);
    }

    private static void hides(List<String> frame, String... texts) {
        for (String t : texts) assertFalse(frame.stream().anyMatch(l -> l.startsWith("text ") && l.endsWith(" " + t)), () -> t + " in " + frame);
    }

    // ---------------------------------------------------------------- issue 4

    @Test
    void handshakeWelcomeAndLeaving() throws Exception {
        // Stats arrive before any welcome, and then three welcomes follow with different versions
        // and permissions, then a payload that is not JSON, then a leave and rejoin. The frames
        // check that each welcome replaces the previous permission set rather than merging into
        // it.
        List<String> out = GameRun.run(dir, CHANNEL, JOIN, recv("{'t':'stats','tps':20,'mspt':1}"),
                recv("{'t':'welcome','v':'1.2','perms':{'tps':true,'admin':{'reports':true}},'reportsOpen':2}"),
                recv("{'t':'stats','tps':20,'mspt':1}"), "frame",
                recv("{'t':'welcome','v':'1.3','perms':{'admin':{'reports':true}}}"), "frame",
                recv("{'t':'welcome','v':'1.4'}"), "recv lumina:main not json", "frame",
                "leave", JOIN, "frame", CHANNEL);
        // "screen none" lines are kept among the sent lines so that the expected list also shows
        // which greetings were sent before and after the screen changes.
        assertEquals(List.of("screen none", HELLO, HELLO, "screen none", HELLO),
                out.stream().filter(l -> l.startsWith("-> ") || l.equals("screen none")).toList());
        // The connected message must be printed once even though three welcomes arrive on the same
        // connection.
        assertEquals(1, out.stream().filter(l -> l.contains("Połączono z pluginem Lumina 1.2")).count());
        List<List<String>> f = frames(out);
        shows(f.get(0), "#FFF87171 2", "open reports", "LuminaServer 1.2");
        shows(f.get(1), "#FFF87171 2", "open reports", "LuminaServer 1.3");
        shows(f.get(2), "LuminaServer 1.4");
        hides(f.get(2), "open reports");
        // After leaving and joining again with no new channel registration, neither the users
        // module nor the report count survives from the previous server.
        hides(f.get(3), "Lumina users", "open reports");
    }

    @Test
    void skinNickGoesOutOnTheFirstWelcomeOfEachConnection() throws Exception {
        String welcome = recv("{'t':'welcome','v':'1.2'}");
        // Two welcomes on one connection and one welcome on a second connection; the expected
        // output has one skin_set per connection, not one per welcome.
        String[] lines = {JOIN, CHANNEL, welcome, welcome, "leave", JOIN, CHANNEL, welcome};
        String skin = "-> lumina:main {\"t\":\"skin_set\",\"nick\":\"Steve_01\"}";
        assertEquals(List.of(HELLO, skin, HELLO, skin), GameRun.run(dir.resolve("ok"), List.of(), Map.of("LUMINA_SKIN", "Steve_01"), lines)
                .stream().filter(l -> l.startsWith("-> ")).toList());
        // A nick containing a space and "!" is never sent, while the greeting still goes out on
        // both connections.
        assertEquals(List.of(HELLO, HELLO), GameRun.run(dir.resolve("bad"), List.of(), Map.of("LUMINA_SKIN", "Steve 01!"), lines)
                .stream().filter(l -> l.startsWith("-> ")).toList());
    }

    @Test
    void statsShowForFiveSeconds() throws Exception {
        // The two "tick" gaps are 20 and then 80 more, so by the third frame 100 ticks have passed
        // since the stats arrived; at 20 ticks per second that is the five seconds in the test
        // name.
        List<String> out = GameRun.run(dir, JOIN, CHANNEL, recv("{'t':'welcome','v':'1.2','perms':{'tps':true}}"),
                recv("{'t':'stats','tps':18.5,'mspt':31.2}"), "frame", "key 41", "tick 20", "frame", "key 41", "tick 80", "frame",
                recv("{'t':'stats','tps':19.9,'mspt':12}"), "frame");
        List<List<String>> f = frames(out);
        shows(f.get(0), "#FFF4F4F8 18.5", "TPS  ·  31.2 ms");
        shows(f.get(1), "18.5 TPS");
        shows(f.get(2), "#FFF4F4F8 …", "#FFA1A1B5 TPS");
        // mspt 12 arrives as an integer and is shown as "12.0 ms", so the value is always printed
        // with one decimal.
        shows(f.get(3), "#FFF4F4F8 19.9", "TPS  ·  12.0 ms");
        assertTrue(f.get(0).stream().anyMatch(l -> l.startsWith("sprite ") && l.endsWith(" #FFFDE68A")));
        // Once the stats are stale, the value turns into an ellipsis and the status sprite changes
        // to the grey tint.
        assertTrue(f.get(2).stream().anyMatch(l -> l.startsWith("sprite ") && l.endsWith(" #FF9A9AB0")), "grey dot: no data");
    }

    @Test
    void luminaUsersShowOnTheModuleAndTheTabList() throws Exception {
        List<String> out = GameRun.run(dir, JOIN, CHANNEL, recv("{'t':'welcome','v':'1.2'}"),
                "player Alice " + ALICE + " 20", "player Bob " + BOB + " 40", "player Carl " + CARL + " 60",
                recv("{'t':'users','users':[{'uuid':'" + ALICE + "','staff':true,'rank':{'name':'Owner','color':'#AA00FF'}},"
                        + "{'uuid':'" + BOB + "','rank':{'name':'VIP','color':'12345'}},{'uuid':'" + CARL + "','staff':true}]}"),
                "hold 43", "frame", recv("{'t':'users','users':[{'uuid':'" + BOB + "'}]}"), "frame");
        List<List<String>> f = frames(out);
        // Alice's rank colour #AA00FF is shown as #FFAA00FF, while Bob's "12345", which has only
        // five digits, falls back to white. Carl is staff with no rank and gets the ADMIN badge.
        // The private-use glyph in front of each tab-list name differs with these flags.
        shows(f.get(0), "#FFC4B5FD 3", "#FFAA00FF Owner", "#FFFFFFFF VIP", "#FFFACC15 ADMIN",
                "#FFAA00FF \uE002 Alice", "#FFFFFFFF \uE002 Bob", "#FFFFFFFF \uE001 Carl");
        // A second users message replaces the list rather than adding to it: the count drops to 1
        // and Alice and Carl lose their rank colours and glyph prefixes.
        shows(f.get(1), "#FFC4B5FD 1", "#FFFFFFFF Alice", "#FFFFFFFF \uE000 Bob", "#FFFFFFFF Carl");
        hides(f.get(1), "Owner", "ADMIN");
    }

    @Test
    void playerInfoIsAskedEveryThreeSecondsAndShownOnTheTarget() throws Exception {
        List<String> out = GameRun.run(dir, JOIN, CHANNEL, recv("{'t':'welcome','v':'1.2','perms':{'playerinfo':true,'ip':true}}"),
                "player Alice " + ALICE + " 20", "player Bob " + BOB + " 40", "entity player 3 64 4 Alice", "entity player 5 64 4 Bob",
                "target entity " + ALICE, "frame", "tick 60",
                recv("{'t':'player_info','uuid':'" + ALICE + "','name':'Alice','rank':'admin','prefix':'[A]','display':{'name':'Admin',"
                        + "'color':'#FF5555'},'ip':'10.0.0.7','world':'world_nether','lumina':'1.0.0','firstPlayed':1,'playtimeTicks':180000}"),
                "frame", "tick", "target entity " + BOB, "frame");
        String ask = "{'t':'player_info','uuid':'%s'}";
        // The request is sent once when Alice is first targeted, once more after "tick 60" (three
        // seconds at 20 ticks per second), and at once when the target switches to Bob, without
        // waiting for the period to end.
        assertEquals(List.of("frame", ask.formatted(ALICE), "frame", ask.formatted(ALICE), "frame", ask.formatted(BOB)),
                out.stream().filter(l -> l.startsWith("frame ") || l.contains("player_info")).map(l -> l.startsWith("frame ") ? "frame"
                        : l.replace("-> lumina:main ", "").replace('"', '\'')).toList());
        List<List<String>> f = frames(out);
        shows(f.get(0), "no permission");
        // playtimeTicks 180000 is shown as "2.5 h", that is 180000 / 20 / 3600.
        shows(f.get(1), "#FFFF5555 Admin", "world_nether", "2.5 h", "#FFA78BFA 1.0.0", "#FFFACC15 10.0.0.7", "20 ms");
        shows(f.get(2), "Bob", "no permission");
    }

    @Test
    void ownRankIsWhatThePresenceReports() throws Exception {
        int port;
        // Binding to port 0 and then closing the socket gives a port number that is free at that
        // moment for NetworkServer to bind.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Path data = dir.resolve("users.json");
        try (var in = NetworkServer.class.getResourceAsStream("network-users.json")) {
            Files.copy(in, data);
        }
        PrintStream stdout = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // The server's log goes to System.out, so stdout is swapped for an in-memory stream and
        // must be restored in the finally block, even when an assertion fails.
        System.setOut(new PrintStream(log, true, UTF_8));
        NetworkServer server = new NetworkServer(port, data);
        server.start();
        Process game = null;
        try {
            // The game runs as a separate JVM on this test's classpath, with stderr merged into
            // stdout, so that the network settings passed through its environment take effect and
            // its output can be read as one stream.
            ProcessBuilder pb = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                    "-Dstdout.encoding=UTF-8", "-cp", System.getProperty("java.class.path"), "standin.Launcher")
                    .directory(Files.createDirectories(dir.resolve("game")).toFile()).redirectErrorStream(true);
            pb.environment().putAll(Map.of("LUMINA_NETWORK_URL", "ws://127.0.0.1:" + port, "LUMINA_NETWORK_TOKEN", "ada-token"));
            game = pb.start();
            List<String> out = new CopyOnWriteArrayList<>();
            Process p = game;
            // A virtual thread copies the child's output while the test thread reads it; the
            // copy-on-write list allows that concurrent add and stream.
            Thread.ofVirtual().start(() -> new BufferedReader(new InputStreamReader(p.getInputStream(), UTF_8)).lines().forEach(out::add));
            // Input is written only once the game prints its network line, because lines written
            // before then are not checked by anything.
            waitFor(() -> out.stream().anyMatch(l -> l.contains("Lumina Network")), out, log);
            PrintStream in = new PrintStream(game.getOutputStream(), true, UTF_8);
            String admin = recv("{'t':'welcome','v':'1','self':{'rank':{'name':'Admin','color':'#FF8800'}}}");
            for (String l : List.of(JOIN, "tick", CHANNEL, admin, "tick", admin, "tick",
                    recv("{'t':'welcome','v':'1','self':{'rank':{'name':'Mod'}}}"), "tick", recv("{'t':'welcome','v':'1'}"), "tick"))
                in.println(l);
            // The repeated Admin welcome does not add a second "rank=Admin", so presence is only
            // reported when the rank changes. A welcome without "self" reports "-" again.
            List<String> expected = List.of("rank=-", "rank=Admin", "rank=Mod", "rank=-");
            waitFor(() -> presence(log).size() >= expected.size(), out, log);
            in.println("quit");
            // Waiting for the game to exit before the final check makes sure nothing more is still
            // being logged.
            game.waitFor();
            assertEquals(expected, presence(log));
        } finally {
            if (game != null) game.destroyForcibly();
            server.stop(1000);
            System.setOut(stdout);
        }
    }

    private static List<String> presence(ByteArrayOutputStream log) {
        // Keeps the last space-separated word of each presence line for the fixed user and server,
        // for example "rank=Admin".
        return log.toString(UTF_8).lines().filter(l -> l.startsWith("network presence Ada server=play.example:25565 "))
                .map(l -> l.substring(l.lastIndexOf(' ') + 1)).toList();
    }

    private static void waitFor(BooleanSupplier done, List<String> out, Object log) throws InterruptedException {
        // Polls up to 300 times at 100 ms, about 30 seconds. On timeout the failure message dumps
        // the game output and the server log.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) Thread.sleep(100);
        assertTrue(done.getAsBoolean(), () -> String.join("\n", out) + "\n" + log);
    }

    // ---------------------------------------------------------------- issue 5

    @Test
    void playerPanelSendsEachAction() throws Exception {
        String admin = "{'t':'welcome','v':'1.2','perms':{'admin':{'panel':true,'kick':true,'ban':true,'mute':true,'warn':true,"
                + "'vanish':true,'invsee':true,'tp':true,'spectate':true,'replay':true}},'reasons':[{'label':'Spam','type':'mute',"
                + "'duration':'1h'},{'label':'Griefing','type':'ban'},{'label':'Language','type':'warn'}]}";
        // The first "key 5" comes before the channel is registered, so frame 0 shows the no-plugin
        // message. After the admin welcome, the clicks on the opened panel fire the actions in the
        // order the expected list gives. The final welcome narrows the permissions to kick only.
        List<String> out = GameRun.run(dir, JOIN, "key 5", "tick", "frame", "key 41", CHANNEL, recv(admin),
                "player Bob " + BOB + " 40", "entity player 3 64 4 Bob", "target entity " + BOB, "key 5", "tick",
                recv("{'t':'players','players':[{'uuid':'" + CARL + "','name':'carl','muted':true},{'uuid':'" + BOB
                        + "','name':'Bob','rank':{'name':'VIP','color':'55FF55'}},{'uuid':'" + ALICE + "','name':'alice'}]}"),
                "frame", "click 170 108", "click 215 108", "click 260 108", "click 180 217",
                "click 170 133", "click 310 217", "click 230 133", "click 375 217", "frame", "click 130 168",
                recv("{'t':'action_result','ok':true,'message':'Bob banned'}"), "frame",
                "click 60 105", "click 380 217", "click 40 36", "type AL", "frame", "click 360 15", "click 310 108",
                recv("{'t':'welcome','v':'1.2','perms':{'admin':{'panel':true,'kick':true}},'reasons':[{'label':'Spam','type':'mute'}]}"),
                "key 5", "tick", "frame");
        // A reason with no duration, like Griefing for ban, is sent with 'duration':'perm'. Vanish
        // has no target.
        assertEquals(List.of("{'t':'hello','v':'1.0.0'}", action("tp", BOB, "''"), action("invsee", BOB, "''"),
                action("endersee", BOB, "''"), action("kick", BOB, "''"), action("mute", BOB, "'Spam','duration':'1h'"),
                action("ban", BOB, "'Griefing','duration':'perm'"), action("unmute", CARL, "''"), action("vanish", null, "''"),
                action("spectate", CARL, "''")), sent(out));
        List<List<String>> f = frames(out);
        shows(f.get(0), "This server doesn't run the LuminaServer plugin");
        List<String> names = f.get(1).stream().filter(l -> l.matches("text .* #FFF4F4F8 (alice|Bob|carl)"))
                .map(l -> l.substring(l.lastIndexOf(' ') + 1)).toList();
        // The players arrived as carl, Bob, alice and are listed as alice, Bob, carl, so the order
        // ignores case. The fourth "Bob" is a further text drawn in the same colour.
        assertEquals(List.of("alice", "Bob", "carl", "Bob"), names);
        shows(f.get(1), "#FF55FF55 VIP", "Spam · 1h", "Vanish", "Ban");
        shows(f.get(2), "Ban Bob?", "Reason: Griefing · Duration: perm");
        shows(f.get(3), "#FF4ADE80 Bob banned");
        shows(f.get(4), "1 online", "Unmute");
        shows(f.get(5), "Kick");
        // After the narrower welcome, the reopened panel offers only Kick, so buttons follow the
        // latest permissions.
        hides(f.get(5), "Ban", "Vanish", "Teleport", "Spam");
        // The panel is the screen opened after the last close.
        assertEquals("screen PlayerPanelScreen", out.get(out.lastIndexOf("screen none") + 1));
    }

    @Test
    void reportsListActionsAndNewReports() throws Exception {
        String report7 = "{'id':7,'reporter':'alice','target':'Bob','targetUuid':'" + BOB + "','targetOnline':true,'reason':'x-ray',"
                + "'world':'world','x':10,'y':64,'z':-5,'createdAt':0,'status':'open'}";
        // Report 5 is claimed and has no targetOnline field, which the second frame shows as
        // offline with no Claim button.
        String report5 = "{'id':5,'reporter':'carl','target':'Dan','targetUuid':'" + ALICE + "','reason':'spam','status':'claimed','handler':'Mod'}";
        List<String> out = GameRun.run(dir, "size 854 480", JOIN, CHANNEL,
                recv("{'t':'welcome','v':'1.2','perms':{'admin':{'panel':true,'reports':true}},'reportsOpen':2}"),
                recv("{'t':'reports','open':2,'reports':[" + report7 + "," + report5 + "]}"), "key 41", "tick 20", "click 200 312", "tick",
                "frame", "click 400 360", "click 570 360", "click 390 382", "click 500 382", "click 200 140", "frame", "click 500 382",
                recv("{'t':'report_new','open':3,'report':{'id':8,'reporter':'eve','target':'Bob','targetUuid':'" + BOB + "','reason':'fly'}}"),
                "tick", "click 200 115", "click 620 382", "key 41", "frame");
        String act = "{'t':'report_action','id':7,'action':'%s'}";
        assertEquals(List.of("{'t':'hello','v':'1.0.0'}", act.formatted("claim"), act.formatted("close"), act.formatted("tp_place"),
                act.formatted("tp_target")), sent(out));
        assertTrue(out.contains("toast New report #8 against Bob | eve: fly"));
        // A new report makes the client request the list again just before it shows the toast.
        assertEquals("-> lumina:main {\"t\":\"reports\"}", out.get(out.indexOf("toast New report #8 against Bob | eve: fly") - 1));
        List<List<String>> f = frames(out);
        shows(f.get(0), "2 open", "#7  Bob", "#5  Dan", "world  10 64 -5", "online", "Claim", "Close", "Player panel");
        shows(f.get(1), "#5  Dan", "Claimed", "offline", "Mod", "Close");
        hides(f.get(1), "Claim");
        shows(f.get(2), "#FFF87171 3", "open reports");
        List<String> screens = out.stream().filter(l -> l.startsWith("screen ")).toList();
        // Only the last four screen changes are compared, since the screens opened earlier depend
        // on the click path.
        assertEquals(List.of("screen ModernPauseScreen", "screen ReportsScreen", "screen PlayerPanelScreen", "screen none"),
                screens.subList(screens.size() - 4, screens.size()));
    }

    @Test
    void regionsAreAskedDrawnAndShown() throws Exception {
        String regions = "{'t':'regions','regions':[{'id':'spawn','type':'cuboid','priority':10,'inside':true,'min':[-10,60,-10],"
                + "'max':[10,80,10],'owners':['Admin'],'members':3},{'id':'market','type':'polygon','priority':20,'inside':true,"
                + "'min':[0,60,0],'max':[5,70,5],'points':[[0,0],[5,0],[5,5]],'parent':'spawn','flags':{'pvp':'DENY'}},"
                + "{'id':'farm','type':'polygon','priority':30,'min':[100,60,100],'max':[110,70,110],'points':[]}]}";
        // A regions request goes out on the first tick and again 40 ticks later (after "tick 39"
        // and one more tick), which is why the expected list has two requests before the data
        // arrives.
        List<String> out = GameRun.run(dir, "size 854 480", JOIN, CHANNEL, recv("{'t':'welcome','v':'1.2','perms':{'regions':true}}"),
                "tick", "tick 39", "frame", "tick", recv(regions), "frame", "key 11", "tick", "click 200 330", "key 41", "tick", "frame");
        assertEquals(List.of("regions", "frame", "regions", "frame", "frame"), out.stream()
                .filter(l -> l.startsWith("frame ") || l.equals("-> lumina:main {\"t\":\"regions\"}"))
                .map(l -> l.startsWith("frame ") ? "frame" : "regions").toList());
        List<List<String>> f = frames(out);
        hides(f.get(0), "market");
        shows(f.get(1), "market", "WorldGuard · polygon", "prio 20", "spawn", "#FFF87171 DENY", "Other regions here");
        List<String> gizmos = GameRun.lastFrame(out).stream().filter(l -> l.startsWith("gizmo ")).toList();
        // The spawn cuboid with max [10,80,10] is drawn up to 11 81 11, so the box is extended by
        // one on each max corner to enclose the last block.
        assertTrue(gizmos.contains("gizmo cuboid -10 60 -10 11 81 11 stroke #FFFF729B 3 fill #00000000 on-top"), gizmos::toString);
        assertEquals(9, gizmos.stream().filter(l -> l.startsWith("gizmo line ") && l.contains("#FF72BCFF")).count());
        // Farm has an empty point list and is drawn as its bounding cuboid, likewise extended to
        // 111 71 111.
        assertTrue(gizmos.stream().anyMatch(l -> l.startsWith("gizmo cuboid 100 60 100 111 71 111 stroke")));
        assertTrue(gizmos.stream().anyMatch(l -> l.endsWith(" market  (20)")));
    }

    @Test
    void longCommandsTakeTheirWay() throws Exception {
        // The same clicks are replayed three times: before the plugin is present, after its
        // welcome, and after leaving and loading the world named Test. Each time the same long
        // give command must leave by a different route.
        String[] give = {"key 11", "tick", "click 480 153", "tick", "click 515 124", "click 440 172"};
        List<String> lines = new ArrayList<>(List.of("size 854 480", JOIN, "key 11", "tick", "click 365 153", "key 41"));
        lines.addAll(List.of(give));
        lines.addAll(List.of(CHANNEL, recv("{'t':'welcome','v':'1.2'}"), "click 440 172", "leave", "world Test"));
        lines.addAll(List.of(give));
        lines.add("tick");
        List<String> out = GameRun.run(dir, lines.toArray(String[]::new));
        String potion = "give @s minecraft:potion[custom_name={text:\"Mikstura Nieśmiertelności\"";
        // The long give command is cut down to "POTION" in both its plain form and its
        // JSON-escaped form, so the expected lines do not have to spell out the whole command.
        List<String> ways = out.stream().filter(l -> l.startsWith("-> ") || l.startsWith("chat ") || l.startsWith("server-command "))
                .map(l -> l.replace(potion, "POTION").replace(potion.replace("\"", "\\\""), "POTION").replaceAll("POTION.*", "POTION")).toList();
        assertEquals(List.of("-> command time set day",
                "chat This command is too long for chat; the server needs the LuminaServer plugin to run it.", HELLO,
                "-> lumina:main {\"t\":\"command\",\"cmd\":\"POTION", "server-command POTION"), ways);
        // "server-command " is 15 characters, so this checks that the command itself was passed on
        // in full at more than 256 characters.
        assertTrue(out.stream().filter(l -> l.startsWith("server-command ")).findFirst().orElseThrow().length() > 256 + 15);
    }
}
