// Stand-in for Minecraft's StatsCounter: a player's statistics (the stand-in keeps none; only its type is passed on).
package net.minecraft.stats;

public class StatsCounter {
}
