// Stand-in for Minecraft's SessionSearchTrees: the item lists the creative search looks through.
package net.minecraft.client.multiplayer;

import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;

public class SessionSearchTrees {
    private List<ItemStack> tooltipItems = List.of();
    private List<ItemStack> tagItems = List.of();

    /**
     * Only keeps a copy of the items and ignores the registries; the game builds searchable trees
     * from them.
     */
    public void updateCreativeTooltips(HolderLookup.Provider registries, List<ItemStack> items) {
        tooltipItems = List.copyOf(items);
    }

    public void updateCreativeTags(List<ItemStack> items) {
        tagItems = List.copyOf(items);
    }
}
