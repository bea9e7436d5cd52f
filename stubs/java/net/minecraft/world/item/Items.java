// Stand-in for Minecraft's Items: the registered items (block items first, then items by stack size, then spawn eggs).
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;

/**
 * Only the ids listed here are registered, each as a plain Item that holds just a stack size and
 * the blockItems flag, and spawn eggs exist for seven mobs only; Minecraft's Items registers every
 * item, with block items as BlockItem and each item given its own properties.
 */
public final class Items {
    static {
        register(64, true, """
                air stone deepslate cobblestone smooth_stone stone_bricks bricks oak_log oak_planks oak_stairs oak_slab
                petrified_oak_slab glass obsidian crying_obsidian quartz_block iron_block gold_block diamond_block
                white_wool red_wool blue_wool black_wool white_concrete red_concrete blue_concrete terracotta
                grass_block dirt sand gravel netherrack oak_leaves oak_sapling short_grass poppy bedrock
                coal_ore deepslate_coal_ore iron_ore deepslate_iron_ore copper_ore deepslate_copper_ore gold_ore
                deepslate_gold_ore nether_gold_ore redstone_ore deepslate_redstone_ore lapis_ore deepslate_lapis_ore
                diamond_ore deepslate_diamond_ore emerald_ore deepslate_emerald_ore nether_quartz_ore ancient_debris
                reinforced_deepslate glowstone torch crafting_table furnace chest ender_chest barrel anvil
                enchanting_table bookshelf player_head spawner redstone_block redstone_torch repeater comparator lever
                stone_button stone_pressure_plate piston sticky_piston observer hopper dispenser dropper tnt
                redstone_lamp slime_block honey_block target note_block command_block chain_command_block
                repeating_command_block structure_block structure_void jigsaw barrier light test_block test_instance_block""");
        register(1, true, "shulker_box");
        register(64, false, """
                stick coal iron_ingot gold_ingot copper_ingot diamond emerald lapis_lazuli netherite_ingot nether_star
                gunpowder string leather redstone arrow apple bread cooked_beef carrot golden_apple enchanted_golden_apple cookie
                compass clock map filled_map firework_rocket""");
        register(16, false, "ender_pearl");
        register(1, false, """
                wooden_axe wooden_pickaxe iron_pickaxe iron_shovel diamond_pickaxe diamond_axe netherite_pickaxe
                netherite_axe shears flint_and_steel fishing_rod spyglass elytra wooden_sword iron_sword diamond_sword
                netherite_sword bow crossbow trident shield iron_chestplate diamond_helmet diamond_chestplate
                netherite_chestplate netherite_boots totem_of_undying potion splash_potion milk_bucket water_bucket
                debug_stick knowledge_book enchanted_book command_block_minecart""");
        for (String mob : "creeper zombie skeleton pig cow horse villager".split(" "))
            Registry.register(BuiltInRegistries.ITEM, mob + "_spawn_egg", new SpawnEggItem(EntityType.byString(mob).orElseThrow()));
    }

    public static final Item AIR = get("air");
    public static final Item OAK_LOG = get("oak_log");
    public static final Item TNT = get("tnt");
    public static final Item PISTON = get("piston");
    public static final Item STICKY_PISTON = get("sticky_piston");
    public static final Item PLAYER_HEAD = get("player_head");
    public static final Item COMMAND_BLOCK = get("command_block");
    public static final Item REDSTONE = get("redstone");
    public static final Item NETHER_STAR = get("nether_star");
    public static final Item COMPASS = get("compass");
    public static final Item FILLED_MAP = get("filled_map");
    public static final Item WOODEN_AXE = get("wooden_axe");
    public static final Item DIAMOND_SWORD = get("diamond_sword");

    private Items() {
    }

    private static void register(int maxStackSize, boolean blockItems, String ids) {
        for (String id : ids.trim().split("\\s+")) Registry.register(BuiltInRegistries.ITEM, id, new Item(maxStackSize, blockItems));
    }

    private static Item get(String id) {
        return BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace(id));
    }
}
