// Stand-in for the game's world state: the driver lines that set blocks, entities and the player.
package standin;

import net.minecraft.client.Minecraft;

final class WorldLines {
    private WorldLines() {
    }

    static boolean command(Minecraft mc, String[] a, String line) {
        return false;
    }
}
