// Stand-in for Minecraft's ComparatorMode: a comparator's mode.
package net.minecraft.world.level.block.state.properties;

public enum ComparatorMode {
    COMPARE, SUBTRACT
}
