// Stand-in for Minecraft's LevelResource: a file or folder inside a world folder.
package net.minecraft.world.level.storage;

public record LevelResource(String id) {
    /**
     * Minecraft keeps level data in level.dat as NBT, not as JSON.
     */
    public static final LevelResource LEVEL_DATA_FILE = new LevelResource("level.json");
    public static final LevelResource ICON_FILE = new LevelResource("icon.png");
    public static final LevelResource DATAPACK_DIR = new LevelResource("datapacks");
}
