// Stand-in for Minecraft's DebugScreenEntries: ids of the debug overlays that can be switched on.
package net.minecraft.client.gui.components.debug;

import net.minecraft.resources.Identifier;

public final class DebugScreenEntries {
    public static final Identifier ENTITY_HITBOXES = Identifier.withDefaultNamespace("entity_hitboxes");
    public static final Identifier CHUNK_BORDERS = Identifier.withDefaultNamespace("chunk_borders");
    public static final Identifier VISUALIZE_BLOCK_LIGHT_LEVELS = Identifier.withDefaultNamespace("visualize_block_light_levels");
    public static final Identifier VISUALIZE_COLLISION_BOXES = Identifier.withDefaultNamespace("visualize_collision_boxes");
}
