// Stand-in for Minecraft's WorldData: a world's saved data (its settings, when it was last played, the version that saved it).
package net.minecraft.world.level.storage;

import com.google.gson.JsonObject;

import java.util.Locale;

import net.minecraft.SharedConstants;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.LevelSettings;

public class WorldData {
    private LevelSettings settings;
    private long lastPlayed;
    private String version;
    private int protocol;

    public WorldData(LevelSettings settings) {
        this(settings, 0L, SharedConstants.getCurrentVersion().name(), SharedConstants.getCurrentVersion().protocolVersion());
    }

    private WorldData(LevelSettings settings, long lastPlayed, String version, int protocol) {
        this.settings = settings;
        this.lastPlayed = lastPlayed;
        this.version = version;
        this.protocol = protocol;
    }

    /** Placeholder data for a folder that can't be read: named after the folder. */
    static WorldData unreadable(String levelId, long lastModified) {
        return new WorldData(new LevelSettings(levelId, GameType.SURVIVAL, false, false), lastModified, "", 0);
    }

    static WorldData fromJson(JsonObject o) {
        LevelSettings settings = new LevelSettings(o.get("name").getAsString(),
                GameType.valueOf(o.get("gameMode").getAsString().toUpperCase(Locale.ROOT)),
                o.has("hardcore") && o.get("hardcore").getAsBoolean(), o.has("commands") && o.get("commands").getAsBoolean());
        return new WorldData(settings, o.has("lastPlayed") ? o.get("lastPlayed").getAsLong() : 0L,
                o.has("version") ? o.get("version").getAsString() : "", o.has("protocol") ? o.get("protocol").getAsInt() : 0);
    }

    /**
     * World data is kept here as a flat JSON object, unlike Minecraft, which saves it as NBT in
     * the world folder's level.dat.
     */
    JsonObject toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("name", settings.levelName());
        o.addProperty("gameMode", settings.gameType().name().toLowerCase(Locale.ROOT));
        o.addProperty("hardcore", settings.hardcore());
        o.addProperty("commands", settings.allowCommands());
        o.addProperty("lastPlayed", lastPlayed);
        o.addProperty("version", version);
        o.addProperty("protocol", protocol);
        return o;
    }

    /** Opening the world stamps the time and the running version. */
    public void markPlayed() {
        lastPlayed = System.currentTimeMillis();
        version = SharedConstants.getCurrentVersion().name();
        protocol = SharedConstants.getCurrentVersion().protocolVersion();
    }

    void setLevelName(String name) {
        settings = new LevelSettings(name, settings.gameType(), settings.hardcore(), settings.allowCommands());
    }

    public LevelSettings getLevelSettings() {
        return settings;
    }

    public String getLevelName() {
        return settings.levelName();
    }

    public GameType getGameType() {
        return settings.gameType();
    }

    public boolean isHardcore() {
        return settings.hardcore();
    }

    public boolean isAllowCommands() {
        return settings.allowCommands();
    }

    public long getLastPlayed() {
        return lastPlayed;
    }

    public String getVersionName() {
        return version;
    }

    public int getProtocol() {
        return protocol;
    }
}
