// Stand-in for Fabric Loader's mod metadata, read from a fabric.mod.json.
package net.fabricmc.loader.api.metadata;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.Version;

public final class ModMetadata {
    private final JsonObject json;

    public ModMetadata(JsonObject json) {
        this.json = json;
    }

    public String getId() {
        return json.get("id").getAsString();
    }

    public Version getVersion() {
        String version = json.get("version").getAsString();
        // The string is kept as written, unlike Fabric Loader, which parses versions into semantic
        // versions when it can.
        return () -> version;
    }

    /** Entrypoint class names of one kind ("client"). */
    public List<String> getEntrypoints(String kind) {
        List<String> out = new ArrayList<>();
        if (json.has("entrypoints") && json.getAsJsonObject("entrypoints").has(kind)) {
            json.getAsJsonObject("entrypoints").getAsJsonArray(kind).forEach(e -> out.add(e.getAsString()));
        }
        return out;
    }

    public List<String> getMixinConfigs() {
        List<String> out = new ArrayList<>();
        if (json.has("mixins")) json.getAsJsonArray("mixins").forEach(e -> out.add(e.getAsString()));
        return out;
    }
}
