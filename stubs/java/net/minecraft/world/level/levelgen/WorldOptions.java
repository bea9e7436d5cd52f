// Stand-in for Minecraft's WorldOptions: how a world's terrain is generated (here only whether it is an old customized world).
package net.minecraft.world.level.levelgen;

public record WorldOptions(boolean isOldCustomizedWorld) {
}
