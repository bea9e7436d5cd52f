// Stand-in for Minecraft's AttachFace: the face a lever or button hangs on.
package net.minecraft.world.level.block.state.properties;

public enum AttachFace {
    FLOOR, WALL, CEILING
}
