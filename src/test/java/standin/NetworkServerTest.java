package standin;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Lumina Network jobs: two games (the real NetworkClient) against the replacement server, each a child process. */
class NetworkServerTest {
    /**
     * Each process gets its own subfolder here as its working directory; the user data file lives
     * here too.
     */
    @TempDir
    Path dir;
    /**
     * Every Proc adds itself here, including a restarted server, so tearDown kills all of them.
     */
    final List<Proc> procs = new ArrayList<>();
    int port;
    Path data;

    @BeforeEach
    void setUp() throws Exception {
        try (ServerSocket s = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
            port = s.getLocalPort();
        }
        // A fresh copy of the user data for every test, because noticeErrorRestartAndBadToken
        // edits it.
        data = dir.resolve("users.json");
        try (var in = NetworkServerTest.class.getResourceAsStream("network-users.json")) {
            Files.write(data, in.readAllBytes());
        }
    }

    @AfterEach
    void tearDown() {
        procs.forEach(p -> p.process.destroyForcibly());
    }

    @Test
    void friendsListShowsStateServerRankAndUnread() throws Exception {
        // Key 24 is U and key 40 is Enter in the stub's numbering.
        Proc server = server(), ada = game("ada-token"), cleo = game("cleo-token");
        connected(ada, cleo);
        cleo.send("join b.net", "key 24");
        // Opening the screen on Cleo's side selects Ada and marks their chat read.
        server.saw("read Cleo with Ada");
        cleo.send("type hey", "key 40", "type you there?", "key 40");
        server.saw("dm Cleo -> Ada: you there\\?");
        ada.send("join a.net", "key 24");
        // In one frame, in this order: Bruno and Offline, Cleo with her server b.net and rank
        // Player, then the unread count 2 for Cleo's two messages.
        ada.await("(?s)Bruno$.*Offline$.*Cleo$.*b\\.net.* · Player$.*#FFFFFFFF 2$");
        // Selecting Cleo (second row) loads the history and clears the unread count.
        ada.send("click 60 65");
        // The negative lookahead over the whole round ((?s) lets .* cross lines) asserts that no
        // line ends with the count 2. Cleo's two messages then follow, the newer first.
        ada.await("(?s)\\A(?!.*#FFFFFFFF 2$).*Cleo$.*you there\\?$.*hey$");
    }

    @Test
    void presenceFollowsServerSinglePlayerAndLeaving() throws Exception {
        Proc server = server(), ada = game("ada-token"), bruno = game("bruno-token");
        connected(ada, bruno);
        ada.send("join a.net", "key 24");
        bruno.send("join b.net");
        // Ada sees Bruno's server followed by his rank.
        ada.await("b\\.net.* · VIP$");
        bruno.send("leave");
        ada.await(" Online$");
        bruno.send("world Test");
        ada.await("Singleplayer");
        bruno.send("quit");
        server.saw("close Bruno");
        // Two Offline rows: Bruno after quitting, and Cleo, who never connected in this test.
        ada.await("(?s)Offline$.*Offline$");
    }

    @Test
    void directMessagesRelayEchoAndHistory() throws Exception {
        Proc server = server(), ada = game("ada-token"), bruno = game("bruno-token");
        connected(ada, bruno);
        ada.send("join a.net", "key 24");
        bruno.send("join b.net");
        server.saw("history Ada with Bruno: 0 messages");
        server.saw("read Ada with Bruno");
        // Enter on an empty and on a whitespace-only input sends nothing; a message is sent trimmed.
        ada.send("key 40", "type  x", "key 42", "key 40", "key 42", "type  hello bruno ", "key 40");
        // The $ right after 'bruno' proves the trailing space was trimmed.
        server.saw("dm Ada -> Bruno: hello bruno$");
        // Bruno's friends screen is closed, so the message arrives as a chat line.
        bruno.saw("^chat ✉ Ada: hello bruno  \\[U\\]$");
        bruno.send("key 24");
        server.saw("history Bruno with Ada: 1 messages");
        bruno.send("type hi ada", "key 40");
        // Both sides list the newer message above the older one.
        ada.await("(?s)hi ada$.*hello bruno$");
        bruno.await("(?s)hi ada$.*hello bruno$");
        assertTrue(ada.all.stream().noneMatch(l -> l.startsWith("chat ")), "no chat line while the friends screen is open");
        assertTrue(server.all.stream().noneMatch(l -> l.contains("error")), "blank input sends nothing");
    }

    @Test
    void noticeErrorRestartAndBadToken() throws Exception {
        Proc server = server(), ada = game("ada-token");
        connected(ada);
        // The toast comes right after connecting, before any input is sent.
        ada.saw("^toast Friend request \\| Dario wants to be your friend$");
        ada.send("join a.net", "key 24");
        server.saw("read Ada with Bruno");
        // Restarted without the Ada-Bruno friendship: the client reconnects, and a DM to Bruno is refused.
        server.process.destroy();
        server.process.waitFor();
        // Removes the pair by exact text, so this depends on the resource file writing it as
        // ["Ada", "Bruno"] followed by a comma and a space.
        Files.writeString(data, Files.readString(data).replace("[\"Ada\", \"Bruno\"], ", ""));
        server = server();
        // The new server sees Ada's client reconnect.
        server.saw("open Ada");
        ada.await("Pick a friend");
        ada.send("type still there?", "key 40");
        // The refusal names Bruno's id and is shown as a chat line.
        ada.saw("^chat \\[Lumina\\] not your friend: 1a2b3c4d-5e6f-4a1b-8c2d-3e4f5a6b7c02$");
        // A game with an unknown token shows the close code 4001.
        game("bad-token").saw("Lumina Network .*\\(4001\\)");
        // Waits so that any reconnect attempt would have time to show up in the server's log
        // before counting.
        Thread.sleep(3000);
        assertEquals(1, server.all.stream().filter(l -> l.contains("rejected token 'bad-token' (4001)")).count(), "no retry after 4001");
    }

    Proc server() throws Exception {
        // The server prints no frames, so game is false and until only waits for lines from it.
        Proc p = new Proc(dir.resolve("server"), Map.of(), false, "standin.NetworkServer", String.valueOf(port), data.toString());
        p.saw("listening on");
        return p;
    }

    Proc game(String token) throws Exception {
        // The URL and token reach NetworkClient through the environment.
        return new Proc(dir.resolve(token), Map.of("LUMINA_NETWORK_URL", "ws://127.0.0.1:" + port, "LUMINA_NETWORK_TOKEN", token),
                true, "standin.Launcher");
    }

    static void connected(Proc... games) throws Exception {
        // Waits for each game's connect message; the games connect in parallel, so later waits are
        // usually short.
        for (Proc g : games) g.saw("Połączono z Lumina Network");
    }

    final class Proc {
        final Process process;
        final boolean game;
        final PrintWriter in;
        /**
         * Consumed by until, one round at a time.
         */
        final BlockingQueue<String> out = new LinkedBlockingQueue<>();
        /**
         * Written by the reader thread while the test thread reads it, hence a copy-on-write list.
         */
        final List<String> all = new CopyOnWriteArrayList<>();

        Proc(Path cwd, Map<String, String> env, boolean game, String... args) throws Exception {
            Files.createDirectories(cwd);
            List<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                    "-Dstdout.encoding=UTF-8", "-cp", System.getProperty("java.class.path")));
            cmd.addAll(List.of(args));
            ProcessBuilder pb = new ProcessBuilder(cmd).directory(cwd.toFile()).redirectErrorStream(true);
            pb.environment().putAll(env);
            process = pb.start();
            procs.add(this);
            this.game = game;
            in = new PrintWriter(new OutputStreamWriter(process.getOutputStream(), UTF_8), true);
            Thread reader = new Thread(() -> new BufferedReader(new InputStreamReader(process.getInputStream(), UTF_8))
                    .lines().forEach(l -> {
                        all.add(l);
                        out.add(l);
                    }));
            // A daemon thread, so a reader still blocked on a live child does not keep the test
            // JVM running.
            reader.setDaemon(true);
            reader.start();
        }

        /** Sends driver lines, then one tick so that key mappings and queued tasks take effect. */
        void send(String... lines) {
            for (String l : lines) in.println(l);
            // Without this tick, typed keys and queued tasks would not take effect before the next
            // frame.
            in.println("tick 1");
        }

        /** Waits until one round's lines (for a game: one tick and one frame) match: what the screen shows now. */
        void await(String regex) throws InterruptedException {
            until(regex, false);
        }

        /** Waits until any line printed so far matches: an event. */
        void saw(String regex) throws InterruptedException {
            until(regex, true);
        }

        private void until(String regex, boolean anyLine) throws InterruptedException {
            Pattern p = Pattern.compile(regex, Pattern.MULTILINE);
            // Gives up after 60 seconds of rounds.
            for (long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(60); System.nanoTime() < end; ) {
                // saw returns as soon as any line printed so far matches, which covers events that
                // came before the call.
                if (anyLine && all.stream().anyMatch(l -> p.matcher(l).find())) return;
                // For a game, each round asks for a frame; through send this also adds a tick.
                if (game) send("frame");
                StringBuilder round = new StringBuilder();
                // A game round ends at 'end frame', or after 10 s with no line. A server round
                // ends after a 200 ms gap, since the server prints no frames. The 'end frame' line
                // itself is left out.
                for (String l; (l = out.poll(game ? 10_000 : 200, TimeUnit.MILLISECONDS)) != null && !l.equals("end frame"); ) {
                    round.append(l).append('\n');
                }
                // MULTILINE makes ^ and $ match at each line of the round, which the patterns
                // above rely on.
                if (!anyLine && p.matcher(round).find()) return;
            }
            // The failure message includes every line the process printed.
            fail("nothing matched " + regex + " in:\n" + String.join("\n", all));
        }
    }
}
