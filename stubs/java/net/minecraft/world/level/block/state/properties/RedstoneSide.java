// Stand-in for Minecraft's RedstoneSide: the side connection of redstone dust.
package net.minecraft.world.level.block.state.properties;

public enum RedstoneSide {
    UP, SIDE, NONE
}
