// Stand-in for Minecraft's Language: English strings from every assets/*/lang/en_us.json on the class path.
package net.minecraft.locale;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.minecraft.network.chat.Component;

public final class Language {
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%])");
    private static final Pattern FILE = Pattern.compile("assets/([^/]+)/lang/en_us\\.json");
    private static Language instance;
    private final Map<String, String> strings = new HashMap<>();

    public static synchronized Language getInstance() {
        if (instance == null) instance = load();
        return instance;
    }

    private static Language load() {
        // namespace -> file URLs; "minecraft" loads first so mods may override it.
        Map<String, Set<URL>> files = new TreeMap<>((a, b) -> a.equals(b) ? 0 : a.equals("minecraft") ? -1 : b.equals("minecraft") ? 1 : a.compareTo(b));
        Set<ClassLoader> loaders = new LinkedHashSet<>();
        loaders.add(Language.class.getClassLoader());
        if (Thread.currentThread().getContextClassLoader() != null) loaders.add(Thread.currentThread().getContextClassLoader());
        try {
            for (ClassLoader cl : loaders) {
                for (URL root : Collections.list(cl.getResources("assets"))) {
                    if (root.getProtocol().equals("jar")) {
                        String base = root.toString().substring(0, root.toString().indexOf("!/") + 2);
                        for (var e : Collections.list(((JarURLConnection) root.openConnection()).getJarFile().entries())) {
                            Matcher m = FILE.matcher(e.getName());
                            if (m.matches()) add(files, m.group(1), URI.create(base + e.getName()).toURL());
                        }
                    } else if (root.getProtocol().equals("file")) {
                        try (var dirs = Files.list(Path.of(root.toURI()))) {
                            for (Path d : dirs.toList()) {
                                Path f = d.resolve("lang/en_us.json");
                                if (Files.isRegularFile(f)) add(files, d.getFileName().toString(), f.toUri().toURL());
                            }
                        }
                    }
                }
            }
            Language lang = new Language();
            for (Set<URL> urls : files.values()) {
                for (URL u : urls) {
                    try (InputStream in = u.openStream()) {
                        for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().entrySet())
                            lang.strings.put(e.getKey(), e.getValue().getAsString());
                    }
                }
            }
            return lang;
        } catch (Exception e) {
            // Any failure to read or parse a file throws here, while Minecraft's default language
            // logs the error and keeps the strings it has read.
            throw new IllegalStateException("Cannot read the language files", e);
        }
    }

    private static void add(Map<String, Set<URL>> files, String namespace, URL url) {
        files.computeIfAbsent(namespace, k -> new LinkedHashSet<>()).add(url);
    }

    public boolean has(String key) {
        return strings.containsKey(key);
    }

    public String getOrDefault(String key) {
        return strings.getOrDefault(key, key);
    }

    public String getOrDefault(String key, String fallback) {
        return strings.getOrDefault(key, fallback);
    }

    /** The translation of {@code key} with {@code %s} / {@code %1$s} filled from args; the key itself when missing. */
    public String format(String key, Object... args) {
        String pattern = strings.get(key);
        if (pattern == null) return key;
        Matcher m = ARG.matcher(pattern);
        StringBuilder sb = new StringBuilder();
        int next = 0;
        while (m.find()) {
            String text;
            if (m.group(2).equals("%")) {
                text = "%";
            } else {
                int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                text = i >= 0 && i < args.length ? argString(args[i]) : m.group();
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(text));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    private static String argString(Object arg) {
        return arg instanceof Component c ? c.getString() : String.valueOf(arg);
    }
}
