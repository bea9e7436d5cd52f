// Stand-in for Minecraft's TransferState: what a server transfer carries to the next server (a type only here; callers pass null).
package net.minecraft.client.multiplayer;

public record TransferState() {
}
