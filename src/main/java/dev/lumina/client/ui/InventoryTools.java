package dev.lumina.client.ui;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Stack sorting and quick-move logic for Lumina's vanilla-inventory
 * buttons. Vanilla has no "sort" operation, so this drives real slot
 * clicks (pickup / quick-move) and lets the server confirm each move.
 */
public final class InventoryTools {

    private InventoryTools() {
    }

    /** The storage part of the open container - never slots that are part of the player's own inventory. */
    public static List<Slot> container(AbstractContainerMenu menu) {
        List<Slot> out = new ArrayList<>();
        for (Slot s : menu.slots) {
            if (!(s.container instanceof Inventory)) {
                out.add(s);
            }
        }
        return out;
    }

    /** Player inventory only, without the hotbar row. */
    public static List<Slot> playerMain(AbstractContainerMenu menu) {
        List<Slot> out = new ArrayList<>();
        for (Slot s : menu.slots) {
            // Container indices 9 to 35 are the main grid; 0 to 8 are the hotbar and higher
            // indices are armour and offhand.
            if (s.container instanceof Inventory && s.getContainerSlot() >= 9 && s.getContainerSlot() < 36) {
                out.add(s);
            }
        }
        return out;
    }

    /** Shift-clicks every occupied slot — vanilla's own transfer rules do the rest. */
    public static void quickMoveAll(AbstractContainerMenu menu, List<Slot> slots) {
        Minecraft mc = Minecraft.getInstance();
        // Skips when the cursor holds a stack, since clicks would interact with it.
        if (mc.gameMode == null || mc.player == null || !menu.getCarried().isEmpty()) {
            return;
        }
        for (Slot s : slots) {
            if (s.hasItem() && s.mayPickup(mc.player)) {
                mc.gameMode.handleContainerInput(menu.containerId, s.index, 0, ContainerInput.QUICK_MOVE, mc.player);
            }
        }
    }

    /** Non-empty stacks first, then by registry path, then display name; counts descending within a kind. */
    private static final Comparator<ItemStack> ORDER = Comparator
            .<ItemStack, Integer>comparing(s -> s.isEmpty() ? 1 : 0)
            .thenComparing(s -> BuiltInRegistries.ITEM.getKey(s.getItem()).getPath())
            .thenComparing(s -> s.getHoverName().getString())
            .thenComparing(s -> -s.getCount());

    /**
     * Consolidates partial stacks, then orders the slots (pickup-swap
     * selection sort).
     */
    public static void sort(AbstractContainerMenu menu, List<Slot> slots) {
        Minecraft mc = Minecraft.getInstance();
        // Refuses to start while something is carried, because each pickup assumes an empty
        // cursor.
        if (mc.gameMode == null || mc.player == null || !menu.getCarried().isEmpty() || slots.isEmpty()) {
            return;
        }
        // pass 1: top stacks up with matching stragglers
        for (int i = 0; i < slots.size(); i++) {
            Slot target = slots.get(i);
            if (!target.hasItem()) {
                continue;
            }
            for (int j = i + 1; j < slots.size(); j++) {
                // Re-read every time, since the previous merge changed the target's count.
                ItemStack targetStack = target.getItem();
                // Stops once the target is full; later sources keep their items.
                if (targetStack.getCount() >= targetStack.getMaxStackSize()) {
                    break;
                }
                Slot source = slots.get(j);
                if (source.hasItem() && ItemStack.isSameItemSameComponents(targetStack, source.getItem())) {
                    click(menu, source);
                    click(menu, target);
                    if (!menu.getCarried().isEmpty()) {
                        click(menu, source); // put the leftover back
                    }
                }
            }
        }
        // pass 2: selection sort by item identity
        for (int p = 0; p < slots.size(); p++) {
            int best = p;
            for (int k = p + 1; k < slots.size(); k++) {
                if (ORDER.compare(slots.get(k).getItem(), slots.get(best).getItem()) < 0) {
                    best = k;
                }
            }
            // Skips identical stacks, since picking one up and clicking the other would merge
            // them, not swap.
            if (best != p && slots.get(best).hasItem() && !ItemStack.isSameItemSameComponents(
                    slots.get(best).getItem(), slots.get(p).getItem())) {
                click(menu, slots.get(best));
                click(menu, slots.get(p));
                // Set when slot p was occupied; that stack goes back into best's now-empty slot.
                if (!menu.getCarried().isEmpty()) {
                    click(menu, slots.get(best));
                }
            }
        }
        // If a stack is still held it goes to the first empty slot; with none free it stays on the
        // cursor.
        if (!menu.getCarried().isEmpty()) {
            for (Slot s : slots) {
                if (!s.hasItem()) {
                    click(menu, s); // drop the carried stack into the first empty slot
                    break;
                }
            }
        }
    }

    private static void click(AbstractContainerMenu menu, Slot slot) {
        Minecraft mc = Minecraft.getInstance();
        mc.gameMode.handleContainerInput(menu.containerId, slot.index, 0, ContainerInput.PICKUP, mc.player);
    }

    /**
     * Slot search: true when the stack's name or registry id contains
     * the query; an empty query matches everything.
     */
    public static boolean matches(ItemStack stack, String query) {
        // An empty query matches even empty slots.
        if (query.isEmpty()) {
            return true;
        }
        if (stack.isEmpty()) {
            return false;
        }
        String q = query.toLowerCase(Locale.ROOT);
        // The name check ignores case; the registry path is matched against the lowercased query.
        return stack.getHoverName().getString().toLowerCase(Locale.ROOT).contains(q)
                || BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath().contains(q);
    }
}
