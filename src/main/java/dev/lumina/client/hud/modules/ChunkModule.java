/*
 * Builds the chunk card from the player's block position: with no player or level it returns fixed
 * sample values, otherwise it derives the chunk, region file, position inside the chunk and
 * section index from that position and reads the biome key from the level.
 */
package dev.lumina.client.hud.modules;

import static dev.lumina.client.hud.modules.TargetModule.t;

import dev.lumina.client.hud.PanelModule;

import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * The chunk coordinates, the biome at the player's position, the region file and the local position
 * inside the chunk.
 */
public class ChunkModule extends PanelModule {
    private ItemStack icon;

    public ChunkModule() {
        super("chunk", true, 0.005f, 0.26f);
    }

    @Override
    protected Card card(boolean preview) {
        LocalPlayer player = mc().player;
        ClientLevel level = mc().level;
        if (player == null || level == null) {
            return new Card(null, t("lumina.chunk.chunk", 8, -16), t("lumina.chunk.biome", "plains"),
                    "r.0.-1", null, List.of(
                    Row.of(t("lumina.chunk.local"), "0  64  0"),
                    Row.of(t("lumina.chunk.section"), "4")));
        }
        BlockPos pos = player.blockPosition();
        // An arithmetic shift by 4 divides by 16 and rounds toward negative infinity, so x = -1
        // gives chunk -1, not 0.
        int cx = pos.getX() >> 4;
        int cz = pos.getZ() >> 4;
        String biome = level.getBiome(pos).unwrapKey()
                .map(k -> k.identifier().getPath()).orElse("?");
        if (icon == null) {
            icon = new ItemStack(Items.FILLED_MAP);
        }
        // The region index is the chunk index shifted by 5 (32 chunks per region), so chunk -1
        // gives r.-1.-1. Local x and z use & 15, so x = -17 gives 15. The section is y >> 4.
        return new Card(icon,
                t("lumina.chunk.chunk", cx, cz),
                t("lumina.chunk.biome", biome),
                "r." + (cx >> 5) + "." + (cz >> 5), null, List.of(
                Row.of(t("lumina.chunk.local"), (pos.getX() & 15) + "  " + pos.getY() + "  "
                        + (pos.getZ() & 15)),
                Row.of(t("lumina.chunk.section"), String.valueOf(pos.getY() >> 4))));
    }
}
