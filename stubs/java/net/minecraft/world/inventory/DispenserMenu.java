// Stand-in for Minecraft's DispenserMenu: the dispenser's (or dropper's) 3 by 3 slots above the player's inventory.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;

public class DispenserMenu extends AbstractContainerMenu {
    public DispenserMenu(int containerId, Inventory inventory) {
        super(containerId);
        SimpleContainer dispenser = new SimpleContainer(9);
        for (int i = 0; i < 9; i++) addSlot(new Slot(dispenser, i, 62 + i % 3 * 18, 17 + i / 3 * 18));
        addStandardInventorySlots(inventory, 8, 84);
    }
}
