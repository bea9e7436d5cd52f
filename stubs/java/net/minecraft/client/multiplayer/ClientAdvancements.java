// Stand-in for Minecraft's ClientAdvancements: the advancements the server sent (none are sent here).
package net.minecraft.client.multiplayer;

public class ClientAdvancements {
}
