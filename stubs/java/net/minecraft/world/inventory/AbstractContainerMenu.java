// Stand-in for Minecraft's AbstractContainerMenu: a window's slots and the stack on the cursor; clicks move items between them.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    public final int containerId;
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(int containerId) {
        this.containerId = containerId;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    /** The three main rows at (x, y) and the hotbar 58 pixels lower. */
    protected void addStandardInventorySlots(Container inventory, int x, int y) {
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++) addSlot(new Slot(inventory, 9 + row * 9 + col, x + col * 18, y + row * 18));
        for (int col = 0; col < 9; col++) addSlot(new Slot(inventory, col, x + col * 18, y + 58));
    }

    public ItemStack getCarried() {
        return carried;
    }

    /**
     * A click on slot {@code slotId}: PICKUP takes the stack (button 1: half of it), puts the carried one down (button 1:
     * one item), merges like stacks or swaps; QUICK_MOVE sends the slot's stack to the other part of the window.
     */
    public void clicked(int slotId, int button, ContainerInput input, Player player) {
        // Minecraft drops the carried stack on a click outside the window (id -999), but this stub
        // ignores every negative id.
        if (slotId < 0 || slotId >= slots.size()) return;
        Slot slot = slots.get(slotId);
        ItemStack in = slot.getItem();
        // Only PICKUP and QUICK_MOVE act here, while Minecraft also handles SWAP, CLONE, THROW,
        // QUICK_CRAFT and PICKUP_ALL.
        if (input == ContainerInput.QUICK_MOVE) {
            if (slot.hasItem() && slot.mayPickup(player)) quickMoveStack(player, slotId);
        } else if (input == ContainerInput.PICKUP) {
            if (carried.isEmpty()) {
                if (in.isEmpty() || !slot.mayPickup(player)) return;
                int n = button == 0 ? in.getCount() : (in.getCount() + 1) / 2;
                carried = in.copyWithCount(n);
                in.shrink(n);
                if (in.isEmpty()) slot.set(ItemStack.EMPTY);
            } else if (!slot.mayPlace(carried)) {
                return;
            } else if (in.isEmpty()) {
                int n = Math.min(button == 0 ? carried.getCount() : 1, carried.getMaxStackSize());
                slot.set(carried.copyWithCount(n));
                carried.shrink(n);
            } else if (ItemStack.isSameItemSameComponents(in, carried)) {
                int n = Math.min(button == 0 ? carried.getCount() : 1, in.getMaxStackSize() - in.getCount());
                in.grow(n);
                carried.shrink(n);
            } else {
                slot.set(carried);
                carried = in;
            }
            if (carried.isEmpty()) carried = ItemStack.EMPTY;
        }
    }

    /** Shift-click: from the player's inventory into the container's slots, or back (filling from the hotbar's end). */
    public ItemStack quickMoveStack(Player player, int index) {
        // Minecraft's base menu leaves quickMoveStack abstract, but this default splits the slots
        // by whether they belong to an Inventory.
        Slot from = slots.get(index);
        boolean fromPlayer = from.container instanceof Inventory;
        List<Slot> targets = new ArrayList<>();
        for (Slot s : slots) if (s != from && (s.container instanceof Inventory) != fromPlayer) targets.add(fromPlayer ? targets.size() : 0, s);
        return moveItemStackTo(from, targets);
    }

    /** Moves the slot's stack into like stacks of {@code targets}, then into their empty slots; what is left stays. */
    protected ItemStack moveItemStackTo(Slot from, List<Slot> targets) {
        // Minecraft's moveItemStackTo takes a stack, a slot index range and a direction flag, not
        // a slot list.
        ItemStack stack = from.getItem();
        for (Slot s : targets) {
            ItemStack in = s.getItem();
            if (!stack.isEmpty() && ItemStack.isSameItemSameComponents(in, stack)) {
                int n = Math.min(stack.getCount(), in.getMaxStackSize() - in.getCount());
                in.grow(n);
                stack.shrink(n);
            }
        }
        for (Slot s : targets) {
            if (!stack.isEmpty() && !s.hasItem() && s.mayPlace(stack)) {
                int n = Math.min(stack.getCount(), stack.getMaxStackSize());
                s.set(stack.copyWithCount(n));
                stack.shrink(n);
            }
        }
        if (stack.isEmpty()) from.set(ItemStack.EMPTY);
        return stack;
    }
}
