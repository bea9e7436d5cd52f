// Stand-in for Minecraft's PushReaction: how a block reacts to a piston (POPPED = breaks and drops).
package net.minecraft.world.level.material;

public enum PushReaction {
    NORMAL, POPPED, BLOCK, IGNORE, PUSH_ONLY
}
