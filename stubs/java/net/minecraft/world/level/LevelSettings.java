// Stand-in for Minecraft's LevelSettings: what a world is created with.
package net.minecraft.world.level;

/**
 * No difficulty, game rules or data configuration here, unlike Minecraft's LevelSettings.
 */
public record LevelSettings(String levelName, GameType gameType, boolean hardcore, boolean allowCommands) {}
