// Stand-in for Minecraft's WorldCreationContext: the settings a world is (re)created from.
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.world.level.levelgen.WorldOptions;

public record WorldCreationContext(WorldOptions options) {
    /** Nothing in the stand-in's settings can be inconsistent, so this never throws. */
    public void validate() {
    }
}
