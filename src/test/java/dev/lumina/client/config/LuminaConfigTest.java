/*
 * Saves a config with changed settings and one module entry, loads it back, then checks that a
 * truncated file and a missing file both load as defaults. The test writes to, and finally
 * deletes, the real lumina.json under Fabric's config directory, so save and load must both use
 * that one file.
 */
package dev.lumina.client.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.Test;

class LuminaConfigTest {
    private final Path file = FabricLoader.getInstance().getConfigDir().resolve("lumina.json");

    @Test
    void savedSettingsLoadBackAndBadFilesGiveDefaults() throws Exception {
        LuminaConfig config = new LuminaConfig();
        config.uiStyle = "classic";
        config.hudBackground = false;
        config.modules.put("tps", new LuminaConfig.ModuleState(false, 0.25f, 0.75f));
        config.save();

        LuminaConfig loaded = LuminaConfig.load();
        assertFalse(loaded.modernUi());
        assertFalse(loaded.hudBackground);
        assertFalse(loaded.modules.get("tps").enabled);
        assertEquals(0.75f, loaded.modules.get("tps").y);

        // Cut off mid-object, the JSON cannot be parsed, so load falls back to defaults rather
        // than keeping "classic".
        Files.writeString(file, "{\"uiStyle\": \"classic\", ");
        assertTrue(LuminaConfig.load().modernUi());

        Files.delete(file);
        LuminaConfig defaults = LuminaConfig.load();
        assertTrue(defaults.modernUi());
        assertTrue(defaults.customTitleScreen);
        assertTrue(defaults.modules.isEmpty());
    }
}
