// Stand-in for Minecraft's EntityAnchorArgument: which point of an entity (feet or eyes) a look starts from.
package net.minecraft.commands.arguments;

public final class EntityAnchorArgument {
    public enum Anchor {
        FEET, EYES
    }

    private EntityAnchorArgument() {
    }
}
