// Stand-in for Minecraft's CommandSourceStack: who runs a command (the entity, for a player).
package net.minecraft.commands;

import net.minecraft.world.entity.Entity;

public record CommandSourceStack(Entity entity) {
}
