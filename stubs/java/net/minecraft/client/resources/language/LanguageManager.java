// Stand-in for Minecraft's LanguageManager: the known languages and the selected code (text stays English).
package net.minecraft.client.resources.language;

import java.util.LinkedHashMap;
import java.util.Map;

public class LanguageManager {
    private final Map<String, LanguageInfo> languages = new LinkedHashMap<>();
    private String selected;

    public LanguageManager(String selected) {
        // Only these three languages exist in this stub, unlike Minecraft, which lists the
        // languages found in the loaded resource packs.
        languages.put("en_us", new LanguageInfo("US", "English", false));
        languages.put("en_gb", new LanguageInfo("UK", "English", false));
        languages.put("pl_pl", new LanguageInfo("Polska", "Polski", false));
        this.selected = selected;
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String code) {
        selected = code;
    }

    public LanguageInfo getLanguage(String code) {
        return languages.get(code);
    }

    public Map<String, LanguageInfo> getLanguages() {
        return languages;
    }
}
