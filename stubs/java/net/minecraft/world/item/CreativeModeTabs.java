// Stand-in for Minecraft's CreativeModeTabs: the creative tabs, whose stacks (parsed item text) tryRebuildTabContents builds.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.arguments.item.ItemParser;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.flag.FeatureFlagSet;

public final class CreativeModeTabs {
    private static final Map<CreativeModeTab, String> CONTENTS = new LinkedHashMap<>();
    private static final CreativeModeTab BUILDING_BLOCKS = category("building_blocks", "buildingBlocks", "bricks", """
            stone deepslate cobblestone smooth_stone stone_bricks bricks oak_log oak_planks oak_stairs oak_slab glass
            obsidian crying_obsidian quartz_block iron_block gold_block diamond_block""");
    private static final CreativeModeTab COLORED_BLOCKS = category("colored_blocks", "coloredBlocks", "red_wool",
            "white_wool red_wool blue_wool black_wool white_concrete red_concrete blue_concrete terracotta");
    private static final CreativeModeTab NATURAL_BLOCKS = category("natural_blocks", "natural", "grass_block", """
            grass_block dirt sand gravel netherrack oak_log oak_leaves oak_sapling short_grass poppy bedrock coal_ore
            deepslate_coal_ore iron_ore deepslate_iron_ore copper_ore deepslate_copper_ore gold_ore deepslate_gold_ore
            nether_gold_ore redstone_ore deepslate_redstone_ore lapis_ore deepslate_lapis_ore diamond_ore deepslate_diamond_ore
            emerald_ore deepslate_emerald_ore nether_quartz_ore ancient_debris""");
    private static final CreativeModeTab FUNCTIONAL_BLOCKS = category("functional_blocks", "functional", "crafting_table", """
            torch glowstone crafting_table furnace chest ender_chest barrel anvil enchanting_table shulker_box player_head""");
    private static final CreativeModeTab REDSTONE_BLOCKS = category("redstone_blocks", "redstone", "redstone", """
            redstone redstone_block redstone_torch repeater comparator lever stone_button stone_pressure_plate piston
            sticky_piston slime_block honey_block observer hopper dispenser dropper tnt redstone_lamp target note_block""");
    private static final CreativeModeTab HOTBAR = tab("hotbar", "hotbar", CreativeModeTab.Type.HOTBAR, "bookshelf", "");
    private static final CreativeModeTab SEARCH = tab("search", "search", CreativeModeTab.Type.SEARCH, "compass", "");
    private static final CreativeModeTab TOOLS_AND_UTILITIES = category("tools_and_utilities", "tools", "diamond_pickaxe", """
            wooden_axe wooden_pickaxe iron_pickaxe iron_shovel diamond_pickaxe diamond_axe netherite_pickaxe netherite_axe
            shears flint_and_steel fishing_rod compass clock map spyglass elytra ender_pearl water_bucket milk_bucket
            firework_rocket[fireworks={flight_duration:1}] firework_rocket[fireworks={flight_duration:2}]
            firework_rocket[fireworks={flight_duration:3}]""");
    private static final CreativeModeTab COMBAT = category("combat", "combat", "netherite_sword", """
            wooden_sword iron_sword diamond_sword netherite_sword bow crossbow trident shield arrow iron_chestplate
            diamond_helmet diamond_chestplate netherite_chestplate netherite_boots totem_of_undying""");
    private static final CreativeModeTab FOOD_AND_DRINKS = category("food_and_drinks", "foodAndDrink", "golden_apple", """
            apple bread cooked_beef carrot cookie golden_apple enchanted_golden_apple potion[potion_contents={potion:"minecraft:healing"}]
            potion[potion_contents={potion:"minecraft:swiftness"}] splash_potion[potion_contents={potion:"minecraft:poison"}]""");
    private static final CreativeModeTab INGREDIENTS = category("ingredients", "ingredients", "iron_ingot", """
            stick coal iron_ingot gold_ingot copper_ingot diamond emerald lapis_lazuli netherite_ingot nether_star gunpowder
            string redstone""");
    private static final CreativeModeTab SPAWN_EGGS = category("spawn_eggs", "spawnEggs", "creeper_spawn_egg", """
            spawner creeper_spawn_egg zombie_spawn_egg skeleton_spawn_egg pig_spawn_egg cow_spawn_egg horse_spawn_egg
            villager_spawn_egg""");
    private static final CreativeModeTab OP_BLOCKS = category("op_blocks", "op", "command_block", """
            command_block chain_command_block repeating_command_block command_block_minecart structure_block structure_void
            jigsaw barrier light debug_stick test_block test_instance_block""");
    private static final CreativeModeTab INVENTORY = tab("inventory", "inventory", CreativeModeTab.Type.INVENTORY, "chest", "");
    private static FeatureFlagSet lastFlags;
    private static boolean lastPermissions;

    private CreativeModeTabs() {
    }

    private static CreativeModeTab category(String id, String name, String icon, String contents) {
        return tab(id, name, CreativeModeTab.Type.CATEGORY, icon, contents);
    }

    private static CreativeModeTab tab(String id, String name, CreativeModeTab.Type type, String icon, String contents) {
        CreativeModeTab tab = new CreativeModeTab(Component.translatable("itemGroup." + name), type, parse(icon));
        CONTENTS.put(tab, contents);
        return Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, id, tab);
    }

    private static ItemStack parse(String item) {
        try {
            return new ItemParser(null).parse(new StringReader("minecraft:" + item)).createItemStack(1);
        } catch (CommandSyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Rebuilds every tab's stacks when the flags or permissions changed since the last build; true if it did. */
    public static boolean tryRebuildTabContents(FeatureFlagSet flags, boolean hasPermissions, HolderLookup.Provider registries) {
        // The registries argument is ignored, so a new lookup with the same flags and permissions
        // does not rebuild, unlike Minecraft, which also rebuilds when the lookup changes.
        if (Objects.equals(flags, lastFlags) && hasPermissions == lastPermissions) return false;
        lastFlags = flags;
        lastPermissions = hasPermissions;
        List<ItemStack> all = new ArrayList<>();
        CONTENTS.forEach((tab, contents) -> {
            List<ItemStack> items = new ArrayList<>();
            if (tab.getType() == CreativeModeTab.Type.CATEGORY && (tab != OP_BLOCKS || hasPermissions) && !contents.isBlank())
                for (String item : contents.trim().split("\\s+")) items.add(parse(item));
            if (tab != OP_BLOCKS)
                for (ItemStack s : items) if (all.stream().noneMatch(a -> ItemStack.isSameItemSameComponents(a, s))) all.add(s);
            tab.setDisplayItems(items);
        });
        SEARCH.setDisplayItems(all);
        return true;
    }

    public static CreativeModeTab searchTab() {
        return SEARCH;
    }

    /** The tabs shown: every non-category tab and each category tab with stacks. */
    public static List<CreativeModeTab> tabs() {
        return CONTENTS.keySet().stream().filter(t -> t.getType() != CreativeModeTab.Type.CATEGORY || !t.getDisplayItems().isEmpty()).toList();
    }
}
