/*
 * Reads the mod's Java sources as plain text to collect every translation key they name and how
 * many arguments each call passes after it. It adds the keys built at run time from known prefixes
 * and value lists, then checks all of them against the English lang file. Every missing entry or
 * argument mismatch goes into one list, so a failing run names them all at once.
 */
package dev.lumina.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import dev.lumina.client.hud.HudManager;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import org.junit.jupiter.api.Test;

/** Every translation key the mod's code uses has an English entry taking the arguments the code passes. */
class LangFileTest {
    /**
     * Paths resolve against the basedir system property when it is set, otherwise against the
     * working directory.
     */
    private static final Path ROOT = Path.of(System.getProperty("basedir", "."));
    private static final Path SRC = ROOT.resolve("src/main/java/dev/lumina/client");
    /**
     * A key must end in a letter, digit or underscore, so a quoted prefix ending in a dot, such as
     * lumina.module., is never taken for a key.
     */
    private static final Pattern KEY = Pattern.compile("\"((?:lumina|key\\.lumina)\\.[A-Za-z0-9_.]*[A-Za-z0-9_])\"");
    /**
     * Captures a quoted lumina prefix that ends in a dot and is followed by +, which marks a key
     * joined at run time.
     */
    private static final Pattern PREFIX = Pattern.compile("\"(lumina\\.[a-z_.]*\\.)\"\\s*\\+");
    // Calls that take a key first and its arguments after: translatable, I18n.get and the mod's t(key, args...) helpers.
    private static final Pattern CALL = Pattern.compile("(?:\\bComponent\\.translatable|\\bI18n\\.get|\\bTargetModule\\.t|(?<![\\w.])t)\\s*\\(");
    /**
     * Group 1 is an optional position and group 2 the conversion: %2$s gives 2 and s, while %s
     * gives null and s.
     */
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?(.)");

    /** Key -> argument counts seen at its call sites; keys only reached through helpers and arrays take none. */
    private final Map<String, Set<Integer>> uses = new TreeMap<>();

    @Test
    void everyKeyTheCodeUsesHasAnEntryWithMatchingArguments() throws IOException {
        for (Path file : javaFiles()) scan(Files.readString(file));
        uses.values().stream().filter(Set::isEmpty).forEach(s -> s.add(0));
        // Keys built at run time: each family's prefix and the values it is joined with.
        Map<String, List<String>> families = Map.of(
                "lumina.module.", modules(),
                "lumina.spectate.mode.", List.of("survival", "creative", "adventure", "spectator"),
                "lumina.reports.status.", List.of("open", "claimed", "closed"),
                "lumina.panel.", words("screen/PlayerPanelScreen.java", "String\\[] actions = \\{([^}]*)}"),
                "lumina.options.profile.", words("screen/ModernOptionsScreen.java", "String\\[] ids = \\{([^}]*)}"),
                "lumina.visual.", words("screen/AdminActionsScreen.java", "visual\\(\\d+, (\"\\w+\")"));
        // A new concatenated prefix in the code fails here until a family is added for it, since
        // its full keys could not be listed.
        assertEquals(families.keySet(), prefixes(), "every key built at run time belongs to a known family");
        families.forEach((prefix, ids) -> {
            // Fewer than three values means a source pattern no longer matches, which would
            // otherwise check nothing.
            assertTrue(ids.size() >= 3, prefix + " values found");
            ids.forEach(id -> uses.computeIfAbsent(prefix + id, k -> new TreeSet<>()).add(0));
        });
        // Each module also needs a description key, built from the module prefix plus a .desc
        // suffix.
        for (String id : modules()) uses.computeIfAbsent("lumina.module." + id + ".desc", k -> new TreeSet<>()).add(0);
        uses.computeIfAbsent("key.category.lumina.main", k -> new TreeSet<>()).add(0); // KeyMapping.Category lumina:main

        var lang = JsonParser.parseString(Files.readString(
                ROOT.resolve("src/main/resources/assets/lumina/lang/en_us.json"))).getAsJsonObject();
        List<String> problems = new ArrayList<>();
        uses.forEach((key, counts) -> {
            if (!lang.has(key)) {
                problems.add(key + ": no entry");
                return;
            }
            int need = arguments(lang.get(key).getAsString());
            int fewest = counts.stream().min(Integer::compare).orElse(0);
            // The game shows the raw text when an argument is missing and ignores extra ones, so a key used
            // with several argument counts must not ask for more than its fewest use passes.
            boolean ok = counts.size() == 1 ? need == fewest : need <= fewest;
            if (need < 0 || !ok) problems.add(key + ": text takes " + need + " args, code passes " + counts);
        });
        assertEquals(List.of(), problems);
        // A lower bound, so a scan that silently finds almost nothing cannot pass.
        assertTrue(uses.size() > 400, "keys found: " + uses.size());
    }

    private void scan(String src) {
        Matcher key = KEY.matcher(src);
        while (key.find()) {
            // Twelve characters fit getProperty(, the longer of the two skipped calls.
            String before = src.substring(Math.max(0, key.start() - 12), key.start());
            if (!before.endsWith("getProperty(") && !before.endsWith("resolve(")) // system properties, file names
                uses.computeIfAbsent(key.group(1), k -> new TreeSet<>());
        }
        Matcher call = CALL.matcher(src);
        while (call.find()) {
            List<String> args = arguments(src, call.end() - 1);
            if (args.isEmpty()) continue;
            // The count leaves out the key itself, so t(key, a, b) records 2; when one first
            // argument holds several keys, as in a conditional, each key gets that count.
            Matcher k = KEY.matcher(args.getFirst());
            while (k.find()) uses.computeIfAbsent(k.group(1), x -> new TreeSet<>()).add(args.size() - 1);
        }
    }

    /** The top-level arguments of the call whose '(' is at {@code open}. */
    private static List<String> arguments(String src, int open) {
        List<String> args = new ArrayList<>();
        // The loop starts on the '(' itself, so depth becomes 1 at once and only commas at depth 1
        // split arguments.
        int depth = 0, start = open + 1;
        for (int i = open; i < src.length(); i++) {
            char c = src.charAt(i);
            if (c == '"' || c == '\'') {
                // Jumps to the matching quote, stepping over each escaped character, so commas and
                // brackets inside literals are ignored.
                for (i++; src.charAt(i) != c; i++) if (src.charAt(i) == '\\') i++;
            } else if (c == '(' || c == '[' || c == '{') {
                depth++;
            } else if (c == ')' || c == ']' || c == '}') {
                if (--depth == 0) {
                    // A blank segment here means an empty call such as f(), which yields an empty
                    // list.
                    if (!src.substring(start, i).isBlank()) args.add(src.substring(start, i));
                    return args;
                }
            } else if (c == ',' && depth == 1) {
                args.add(src.substring(start, i));
                start = i + 1;
            }
        }
        throw new IllegalStateException("unclosed call at " + open);
    }

    /** Arguments a text asks for (%s by position, %n$s by number); -1 for a format the game's formatter rejects. */
    private static int arguments(String text) {
        Matcher m = FORMAT.matcher(text);
        int next = 0, need = 0;
        while (m.find()) {
            if (m.group(2).equals("%")) continue;
            if (!m.group(2).equals("s")) return -1;
            // Plain %s numbers upward from 1 while %n$s counts as n, so "%s and %3$s" needs 3 and
            // "%2$s %1$s" needs 2.
            need = Math.max(need, m.group(1) != null ? Integer.parseInt(m.group(1)) : ++next);
        }
        return need;
    }

    private static List<String> modules() {
        // Ids come from the live module list, so a new module is checked without any change here.
        return HudManager.MODULES.stream().map(m -> m.id).toList();
    }

    private Set<String> prefixes() throws IOException {
        Set<String> found = new TreeSet<>();
        for (Path file : javaFiles()) {
            Matcher m = PREFIX.matcher(Files.readString(file));
            while (m.find()) found.add(m.group(1));
        }
        return found;
    }

    /** The quoted words inside group 1 of every match of {@code regex} in one source file. */
    private static List<String> words(String file, String regex) {
        try {
            List<String> out = new ArrayList<>();
            // Only quoted word strings inside group 1 are kept, so a group {"a", "b"} gives a and
            // b.
            Matcher m = Pattern.compile(regex).matcher(Files.readString(SRC.resolve(file)));
            while (m.find()) Pattern.compile("\"(\\w+)\"").matcher(m.group(1)).results().forEach(r -> out.add(r.group(1)));
            return out;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<Path> javaFiles() throws IOException {
        try (Stream<Path> s = Files.walk(SRC)) {
            return s.filter(p -> p.toString().endsWith(".java")).toList();
        }
    }
}
