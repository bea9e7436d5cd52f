// Stand-in for Minecraft's Pack: a resource pack the repository can select (its info, metadata and files).
package net.minecraft.server.packs.repository;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.IoSupplier;

import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Pack {
    private static final Logger LOGGER = LoggerFactory.getLogger("Pack");
    private final PackLocationInfo location;
    private final ResourcesSupplier resources;
    private final Component description;
    private final PackSelectionConfig selectionConfig;

    public Pack(PackLocationInfo location, ResourcesSupplier resources, Component description, PackSelectionConfig selectionConfig) {
        this.location = location;
        this.resources = resources;
        this.description = description;
        this.selectionConfig = selectionConfig;
    }

    /** Reads the description from the pack's pack.mcmeta; null (with a warning) when it is missing or unreadable. */
    public static @Nullable Pack readMetaAndCreate(PackLocationInfo location, ResourcesSupplier resources, PackType type,
            PackSelectionConfig selectionConfig) {
        try (PackResources pack = resources.openPrimary(location)) {
            IoSupplier<InputStream> meta = pack.getRootResource("pack.mcmeta");
            if (meta == null) {
                LOGGER.warn("Missing pack.mcmeta in pack {}", location.id());
                return null;
            }
            JsonElement description;
            try (Reader reader = new InputStreamReader(meta.get(), StandardCharsets.UTF_8)) {
                description = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("pack").get("description");
            }
            // In this stub, a JSON object or array description is shown as its raw JSON text,
            // whereas Minecraft parses it as a text component.
            String text = description == null ? "" : description.isJsonPrimitive() ? description.getAsString() : description.toString();
            return new Pack(location, resources, Component.literal(text), selectionConfig);
        } catch (Exception e) {
            LOGGER.warn("Couldn't read pack {}: {}", location.id(), e.toString());
            return null;
        }
    }

    public String getId() {
        return location.id();
    }

    public Component getTitle() {
        return location.title();
    }

    public Component getDescription() {
        return description;
    }

    public boolean isRequired() {
        return selectionConfig.required();
    }

    public Position getDefaultPosition() {
        return selectionConfig.defaultPosition();
    }

    public enum Position { TOP, BOTTOM }

    public interface ResourcesSupplier {
        PackResources openPrimary(PackLocationInfo location);
    }
}
