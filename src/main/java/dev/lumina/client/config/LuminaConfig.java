/*
 * Keeps the client's settings as public fields that Gson maps one to one onto a pretty-printed
 * JSON file in the loader's config directory. load builds an instance from that file or falls back
 * to a fresh default one, and never returns null. save writes every field back, so callers change
 * fields and then call save to persist them. The modules map keeps insertion order, so its entries
 * are written in the order they were added.
 */
package dev.lumina.client.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import dev.lumina.client.LuminaClient;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

/** Ustawienia Lumina, zapisywane w {@code lumina.json} w katalogu konfiguracji. */
public class LuminaConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /** Per-module state keyed by module id; HudModule fills in missing entries with its defaults. */
    public Map<String, ModuleState> modules = new LinkedHashMap<>();
    public boolean modernHud = true;
    public boolean modernInventory = true;
    public boolean modernChat = true;
    public boolean customTitleScreen = true;
    public boolean hudBackground = true;
    public boolean nickIcons = true;
    public boolean regionsPreview = false;
    public boolean worldEditPreview = true;
    public boolean uiPackOffered = false;
    /** "modern" or "classic". */
    public String uiStyle = "modern";

    public static class ModuleState {
        public boolean enabled;
        public float x;
        public float y;

        public ModuleState(boolean enabled, float x, float y) {
            this.enabled = enabled;
            this.x = x;
            this.y = y;
        }
    }

    /**
     * True only for the exact string modern; any other value, null included, selects the classic
     * UI.
     */
    public boolean modernUi() {
        return "modern".equals(uiStyle);
    }

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("lumina.json");
    }

    /** A missing or unreadable file gives the defaults. */
    public static LuminaConfig load() {
        Path file = file();
        if (Files.exists(file)) {
            try (Reader in = Files.newBufferedReader(file)) {
                // Fields absent from the file keep their initializer values, because Gson builds
                // the object through its no-argument constructor; an empty file yields null and
                // falls through to the defaults.
                LuminaConfig config = GSON.fromJson(in, LuminaConfig.class);
                if (config != null) {
                    // Without this, an explicit null for modules in the file would reach callers
                    // as a null map.
                    if (config.modules == null) config.modules = new LinkedHashMap<>();
                    return config;
                }
            } catch (IOException | JsonParseException e) {
                LuminaClient.LOGGER.warn("Nie udało się wczytać {}, używam domyślnych", file, e);
            }
        }
        return new LuminaConfig();
    }

    public void save() {
        Path file = file();
        try {
            // A failure here or while writing is only logged and never reported to the caller, so
            // the settings in memory stay as they are.
            Files.createDirectories(file.getParent());
            try (Writer out = Files.newBufferedWriter(file)) {
                GSON.toJson(this, out);
            }
        } catch (IOException e) {
            LuminaClient.LOGGER.warn("Nie udało się zapisać {}", file, e);
        }
    }
}
