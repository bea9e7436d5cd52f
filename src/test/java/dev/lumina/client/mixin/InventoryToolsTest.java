/*
 * Tests InventoryTools' search matching and sorting directly on a player inventory menu, then runs
 * the game through GameRun to check the search box across a resize and the deposit, sort and
 * search controls on a hopper and a dispenser. One game and world are built once and shared by the
 * direct tests, and sorted() rewrites the whole main grid on every call, so no call sees stacks
 * left by an earlier one.
 */
package dev.lumina.client.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.lumina.client.ui.InventoryTools;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.GameRun;

/** The rules under the inventory buttons and the search box: which stacks match, and what sorting leaves. */
class InventoryToolsTest {
    private static Minecraft mc;

    @BeforeAll
    static void world() {
        // Registries are bootstrapped first so that the id lookups in stack() resolve.
        BuiltInRegistries.bootStrap();
        mc = new Minecraft();
        mc.joinWorld(null, null);
    }

    private static ItemStack stack(String id, int count) {
        return new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(id)), count);
    }

    /** Sorts the main grid after setting slots 9.. to the stacks (null: empty); returns "id count" per slot in use. */
    private static List<String> sorted(ItemStack carried, ItemStack... stacks) {
        InventoryMenu menu = mc.player.inventoryMenu;
        // Slots 9 to 35 are the 27 main-grid slots; the stacks fill them in order from 9, and
        // every slot past the given stacks is emptied.
        for (int i = 9; i < 36; i++) mc.player.getInventory().setItem(i, i - 9 < stacks.length && stacks[i - 9] != null ? stacks[i - 9] : ItemStack.EMPTY);
        // Only whether carried is empty matters: the click picks up whatever sits in slot 9, that
        // is, the first given stack.
        if (!carried.isEmpty()) menu.clicked(9, 0, net.minecraft.world.inventory.ContainerInput.PICKUP, mc.player);
        InventoryTools.sort(menu, InventoryTools.playerMain(menu));
        return InventoryTools.playerMain(menu).stream().map(Slot::getItem).filter(s -> !s.isEmpty())
                .map(s -> BuiltInRegistries.ITEM.getKey(s.getItem()).getPath() + " " + s.getCount()).toList();
    }

    @Test
    void matchesByNameOrIdIgnoringCase() {
        ItemStack sword = stack("minecraft:diamond_sword", 1);
        assertTrue(InventoryTools.matches(sword, "SWORD"));
        assertTrue(InventoryTools.matches(sword, "diamond_sw"));
        assertFalse(InventoryTools.matches(sword, "stone"));
        assertFalse(InventoryTools.matches(ItemStack.EMPTY, "stone"));
        // An empty query matches even an empty stack, while a non-empty one never does.
        assertTrue(InventoryTools.matches(ItemStack.EMPTY, ""));
    }

    @Test
    void sortMergesPartialStacksThenOrdersById() {
        // Stone 10 + 20 + 40 fill one stack of 64 and leave 6; kinds by registry path, full stacks before partial ones.
        assertEquals(List.of("apple 3", "dirt 12", "stone 64", "stone 6"), sorted(ItemStack.EMPTY,
                stack("minecraft:stone", 10), null, stack("minecraft:dirt", 5), stack("minecraft:stone", 20),
                stack("minecraft:apple", 3), stack("minecraft:dirt", 7), stack("minecraft:stone", 40)));
        // With a stack on the cursor nothing is sorted (the carried stone left slot 9 empty).
        assertEquals(List.of("dirt 5", "apple 3"), sorted(stack("minecraft:stone", 1),
                stack("minecraft:stone", 4), stack("minecraft:dirt", 5), stack("minecraft:apple", 3)));
    }

    @Test
    void searchKeptOnResize(@TempDir Path dir) throws Exception {
        List<String> out = GameRun.run(dir, "world W", "slot 9 minecraft:dirt 5", "container chest 3", "click 150 22",
                "type dirt", "size 700 400", "frame");
        List<String> f = GameRun.lastFrame(out);
        // The new box holds the query, and every slot but the dirt one stays dimmed.
        assertTrue(f.contains("text 281 100 #FFE0E0E0 dirt"), f::toString);
        // A three-row chest has 27 slots and the player inventory 36; all but the dirt slot of
        // those 63 are dimmed, which makes 62.
        assertEquals(62, f.stream().filter(l -> l.endsWith("#B0000000")).count());
    }

    @Test
    void hopperAndDispenserGetSearchSortAndQuickMove(@TempDir Path dir) throws Exception {
        String[] stacks = {"slot 9 minecraft:stone 10", "slot 10 minecraft:dirt 5", "slot 11 minecraft:stone 20", "slot 12 minecraft:apple 3"};
        // Deposit, sort the container, search "sto": on the hopper, then on the dispenser (its bar sits 16 px higher).
        List<String> out = GameRun.run(dir, "world W", String.join("\n", stacks), "container hopper", "click 236 41", "click 274 41",
                "click 150 40", "type sto", "frame", "key 41", String.join("\n", stacks), "container dispenser", "click 236 25",
                "click 274 25", "click 150 24", "type sto", "frame");
        // Checked against the whole output, since the last frame belongs to the dispenser: stone
        // 10 and 20 merged to 30 and sorted after apple and dirt, slots 18 px apart, with the
        // search ring 1 px up and left of the stone item.
        assertTrue(out.containsAll(List.of("item minecraft:apple x3 169 73", "item minecraft:dirt x5 187 73",
                "item minecraft:stone x30 205 73", "sprite lumina:ring_s 204 72 18 18 #FFA78BFA")), out::toString);
        assertTrue(GameRun.lastFrame(out).containsAll(List.of("item minecraft:apple x3 187 54", "item minecraft:dirt x5 205 54",
                "item minecraft:stone x30 223 54", "sprite lumina:ring_s 222 53 18 18 #FFA78BFA")));
    }
}
