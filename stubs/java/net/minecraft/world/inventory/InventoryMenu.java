// Stand-in for Minecraft's InventoryMenu: the player's own window (crafting result 0, grid 1-4, armor 5-8, main 9-35, hotbar 36-44, offhand 45).
package net.minecraft.world.inventory;

import java.util.List;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu extends AbstractContainerMenu {
    public static final int RESULT_SLOT = 0;

    public InventoryMenu(Inventory inventory) {
        super(0);
        // Nothing here ever fills this slot, while Minecraft's shows the grid's crafting result.
        addSlot(new Slot(new SimpleContainer(1), 0, 154, 28) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }
        });
        SimpleContainer grid = new SimpleContainer(4);
        for (int i = 0; i < 4; i++) addSlot(new Slot(grid, i, 98 + i % 2 * 18, 18 + i / 2 * 18));
        // These armor slots accept any stack, while Minecraft's accept only matching equipment.
        for (int i = 0; i < 4; i++) addSlot(new Slot(inventory, 39 - i, 8, 8 + i * 18));
        addStandardInventorySlots(inventory, 8, 84);
        addSlot(new Slot(inventory, Inventory.SLOT_OFFHAND, 77, 62));
    }

    /** Main grid to hotbar and back; anything else into main grid and hotbar. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        List<Slot> main = slots.subList(9, 36), hotbar = slots.subList(36, 45);
        return moveItemStackTo(slots.get(index), index >= 9 && index < 36 ? hotbar : index >= 36 && index < 45 ? main : slots.subList(9, 45));
    }
}
