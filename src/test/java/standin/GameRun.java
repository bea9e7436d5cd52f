/*
 * Runs the game launcher as a separate JVM, built from the test's own java binary and class path.
 * It writes the driver lines to the game's standard input and returns everything the game printed,
 * with errors merged in. A test calls run once per scenario, then picks frames out of the result
 * with lastFrame or indexOf.
 */
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Starts the game as the README does (the launcher in a run directory, driver lines on standard
 * input) and returns every line it printed.
 */
public final class GameRun {
    private GameRun() {
    }

    /**
     * The same run with no extra JVM options and no extra environment.
     */
    public static List<String> run(Path dir, String... lines) throws IOException, InterruptedException {
        return run(dir, List.of(), Map.of(), lines);
    }

    public static List<String> run(Path dir, List<String> jvmArgs, Map<String, String> env, String... lines)
            throws IOException, InterruptedException {
        Files.createDirectories(dir);
        // The java binary of the JVM running the tests, so the child has the same Java version and
        // sees the same classes.
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString()));
        command.addAll(jvmArgs);
        command.addAll(List.of("-cp", System.getProperty("java.class.path"), "standin.Launcher"));
        ProcessBuilder builder = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true);
        // These variables are added on top of those the child inherits.
        builder.environment().putAll(env);
        Process process = builder.start();
        // Closing stdin after 'quit' ends the game's input, so a scenario always finishes even if
        // the launcher keeps reading.
        try (var in = process.getOutputStream()) {
            in.write((String.join("\n", lines) + "\nquit\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
            // The game stopped before reading every line; its output says why.
        }
        // Reads to end of stream before waiting, so the child never blocks on a full output pipe;
        // the read ends when the process closes its output.
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // A process still alive after 120 s is killed; its output was already read.
        if (!process.waitFor(120, TimeUnit.SECONDS)) process.destroyForcibly();
        return out.lines().toList();
    }

    /** The lines of the last printed frame. */
    public static List<String> lastFrame(List<String> out) {
        // The frame's header line starts with 'frame '. For ["frame 1", "a", "end frame"], end is
        // 2 and start walks back to 0, so the result is ["frame 1", "a"]: the header is kept and
        // 'end frame' is not.
        int end = out.lastIndexOf("end frame");
        int start = end;
        while (start > 0 && !out.get(start).startsWith("frame ")) start--;
        return out.subList(start, end);
    }
}
