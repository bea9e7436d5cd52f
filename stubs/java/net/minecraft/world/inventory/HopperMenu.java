// Stand-in for Minecraft's HopperMenu: the hopper's five slots above the player's inventory.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;

public class HopperMenu extends AbstractContainerMenu {
    public HopperMenu(int containerId, Inventory inventory) {
        super(containerId);
        SimpleContainer hopper = new SimpleContainer(5);
        for (int i = 0; i < 5; i++) addSlot(new Slot(hopper, i, 44 + i * 18, 20));
        addStandardInventorySlots(inventory, 8, 51);
    }
}
