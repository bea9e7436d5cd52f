// Stand-in for Minecraft's Inventory: the player's 41 slots (0-8 hotbar, 9-35 main, 36-39 armor, 40 offhand) and the selected hotbar slot.
package net.minecraft.world.entity.player;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

public class Inventory extends SimpleContainer {
    public static final int SLOT_OFFHAND = 40;
    public final Player player;
    private int selected;

    public Inventory(Player player) {
        super(41);
        this.player = player;
    }

    public int getSelectedSlot() {
        return selected;
    }

    public void setSelectedSlot(int slot) {
        selected = slot;
    }

    public ItemStack getSelectedItem() {
        return getItem(selected);
    }

    /** Adds to matching stacks first, then to empty slots of the hotbar and main grid; false if some is left. */
    public boolean add(ItemStack stack) {
        // Minecraft tries the selected slot and the offhand first, but here slots 0-35 merge in
        // order and the offhand is never used.
        for (int i = 0; i < 36 && !stack.isEmpty(); i++) {
            ItemStack in = getItem(i);
            if (ItemStack.isSameItemSameComponents(in, stack)) {
                int n = Math.min(stack.getCount(), in.getMaxStackSize() - in.getCount());
                in.grow(n);
                stack.shrink(n);
            }
        }
        for (int i = 0; i < 36 && !stack.isEmpty(); i++) {
            if (getItem(i).isEmpty()) {
                int n = Math.min(stack.getCount(), stack.getMaxStackSize());
                setItem(i, stack.copyWithCount(n));
                stack.shrink(n);
            }
        }
        return stack.isEmpty();
    }
}
