// Stand-in for Minecraft's FurnaceMenu: input, fuel and result slots above the player's inventory.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class FurnaceMenu extends AbstractContainerMenu {
    public FurnaceMenu(int containerId, Inventory inventory) {
        super(containerId);
        SimpleContainer furnace = new SimpleContainer(3);
        addSlot(new Slot(furnace, 0, 56, 17));
        // This fuel slot accepts any stack, while Minecraft's takes only fuels and buckets.
        addSlot(new Slot(furnace, 1, 56, 53));
        addSlot(new Slot(furnace, 2, 116, 35) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }
        });
        addStandardInventorySlots(inventory, 8, 84);
    }
}
