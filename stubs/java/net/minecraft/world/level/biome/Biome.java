// Stand-in for Minecraft's Biome: only its registry key is read, through the Holder the level hands out.
package net.minecraft.world.level.biome;

public final class Biome {
}
