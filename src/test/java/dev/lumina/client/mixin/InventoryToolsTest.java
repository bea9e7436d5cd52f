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
        for (int i = 9; i < 36; i++) mc.player.getInventory().setItem(i, i - 9 < stacks.length && stacks[i - 9] != null ? stacks[i - 9] : ItemStack.EMPTY);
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
        assertEquals(62, f.stream().filter(l -> l.endsWith("#B0000000")).count());
    }
}
