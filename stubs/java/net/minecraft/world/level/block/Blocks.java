// Stand-in for Minecraft's Blocks: the blocks the stand-in world knows, registered by id, and parse() for "id[prop=value,...]".
package net.minecraft.world.level.block;

import static net.minecraft.world.level.block.state.properties.BlockStateProperties.*;
import static net.minecraft.world.level.material.PushReaction.BLOCK;
import static net.minecraft.world.level.material.PushReaction.DESTROY;

import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.piston.PistonBaseBlock;
import net.minecraft.world.level.block.piston.PistonHeadBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;

public final class Blocks {
    /** Weak power all round; strong power only into the block it hangs on (levers, buttons). */
    private static final Block.Signal SWITCH = (s, d, strong) -> s.getValue(POWERED) && (!strong || d == attached(s)) ? 15 : 0;
    /** Power out of the front only (the side opposite to its facing), weak and strong alike (repeaters, comparators, observers). */
    private static final Block.Signal DIODE = (s, d, strong) -> s.getValue(POWERED) && s.getValue(s.hasProperty(FACING) ? FACING : HORIZONTAL_FACING) == d ? 15 : 0;

    public static final Block AIR = reg("air", new Block().open());
    public static final Block STONE = reg("stone", new Block());
    public static final Block DEEPSLATE = reg("deepslate", new Block(AXIS).with(AXIS, Direction.Axis.Y));
    public static final Block COBBLESTONE = reg("cobblestone", new Block());
    public static final Block SMOOTH_STONE = reg("smooth_stone", new Block());
    public static final Block STONE_BRICKS = reg("stone_bricks", new Block());
    public static final Block DIRT = reg("dirt", new Block());
    public static final Block GRASS_BLOCK = reg("grass_block", new Block(SNOWY));
    public static final Block SAND = reg("sand", new Block());
    public static final Block GRAVEL = reg("gravel", new Block());
    public static final Block NETHERRACK = reg("netherrack", new Block());
    public static final Block OAK_LOG = reg("oak_log", new Block(AXIS).with(AXIS, Direction.Axis.Y));
    public static final Block OAK_PLANKS = reg("oak_planks", new Block());
    public static final Block OAK_LEAVES = reg("oak_leaves", new Block().open());
    public static final Block GLASS = reg("glass", new Block().open());
    public static final Block SHORT_GRASS = reg("short_grass", new Block().open().push(DESTROY));
    public static final Block POPPY = reg("poppy", new Block().open().push(DESTROY));
    /**
     * No LEVEL property on water or lava in this stub, unlike Minecraft's liquid blocks, so parse
     * rejects "water[level=...]".
     */
    public static final Block WATER = reg("water", new Block().fluid(FluidState.WATER));
    public static final Block LAVA = reg("lava", new Block().fluid(FluidState.LAVA).light(15));
    public static final Block BEDROCK = reg("bedrock", new Block().push(BLOCK));
    public static final Block OBSIDIAN = reg("obsidian", new Block().push(BLOCK));
    public static final Block CRYING_OBSIDIAN = reg("crying_obsidian", new Block().push(BLOCK).light(10));
    public static final Block REINFORCED_DEEPSLATE = reg("reinforced_deepslate", new Block().push(BLOCK));
    public static final Block COAL_ORE = reg("coal_ore", new Block());
    public static final Block DEEPSLATE_COAL_ORE = reg("deepslate_coal_ore", new Block());
    public static final Block IRON_ORE = reg("iron_ore", new Block());
    public static final Block DEEPSLATE_IRON_ORE = reg("deepslate_iron_ore", new Block());
    public static final Block COPPER_ORE = reg("copper_ore", new Block());
    public static final Block DEEPSLATE_COPPER_ORE = reg("deepslate_copper_ore", new Block());
    public static final Block GOLD_ORE = reg("gold_ore", new Block());
    public static final Block DEEPSLATE_GOLD_ORE = reg("deepslate_gold_ore", new Block());
    public static final Block NETHER_GOLD_ORE = reg("nether_gold_ore", new Block());
    public static final Block REDSTONE_ORE = reg("redstone_ore", new Block(LIT).light(9));
    public static final Block DEEPSLATE_REDSTONE_ORE = reg("deepslate_redstone_ore", new Block(LIT).light(9));
    public static final Block LAPIS_ORE = reg("lapis_ore", new Block());
    public static final Block DEEPSLATE_LAPIS_ORE = reg("deepslate_lapis_ore", new Block());
    public static final Block DIAMOND_ORE = reg("diamond_ore", new Block());
    public static final Block DEEPSLATE_DIAMOND_ORE = reg("deepslate_diamond_ore", new Block());
    public static final Block EMERALD_ORE = reg("emerald_ore", new Block());
    public static final Block DEEPSLATE_EMERALD_ORE = reg("deepslate_emerald_ore", new Block());
    public static final Block NETHER_QUARTZ_ORE = reg("nether_quartz_ore", new Block());
    public static final Block ANCIENT_DEBRIS = reg("ancient_debris", new Block());
    public static final Block SPAWNER = reg("spawner", new Block().open().push(BLOCK));
    public static final Block IRON_BLOCK = reg("iron_block", new Block());
    public static final Block GOLD_BLOCK = reg("gold_block", new Block());
    public static final Block DIAMOND_BLOCK = reg("diamond_block", new Block());
    public static final Block GLOWSTONE = reg("glowstone", new Block().light(15));
    public static final Block TORCH = reg("torch", new Block().open().push(DESTROY).light(14));
    public static final Block WALL_TORCH = reg("wall_torch", new Block(HORIZONTAL_FACING).open().push(DESTROY).light(14));
    /**
     * No TYPE property here, unlike Minecraft's chest, which also records whether it is a single,
     * left or right half; parse rejects "chest[type=...]".
     */
    public static final Block CHEST = reg("chest", new Block(HORIZONTAL_FACING, WATERLOGGED).open().push(BLOCK));
    public static final Block FURNACE = reg("furnace", new Block(HORIZONTAL_FACING, LIT).push(BLOCK).light(13));
    public static final Block CRAFTING_TABLE = reg("crafting_table", new Block());
    public static final Block TNT = reg("tnt", new Block(UNSTABLE));
    public static final Block SLIME_BLOCK = reg("slime_block", new Block().open());
    public static final Block HONEY_BLOCK = reg("honey_block", new Block().open());
    public static final Block PISTON = reg("piston", new PistonBaseBlock().with(FACING, Direction.NORTH).open());
    public static final Block STICKY_PISTON = reg("sticky_piston", new PistonBaseBlock().with(FACING, Direction.NORTH).open());
    public static final Block PISTON_HEAD = reg("piston_head", new PistonHeadBlock().with(FACING, Direction.NORTH).open().push(BLOCK));
    public static final Block MOVING_PISTON = reg("moving_piston", new Block(FACING).open().push(BLOCK));
    public static final Block REDSTONE_WIRE = reg("redstone_wire", new RedstoneWireBlock());
    public static final Block REDSTONE_BLOCK = reg("redstone_block", new Block().signal((s, d, strong) -> strong ? 0 : 15));
    public static final Block REDSTONE_TORCH = reg("redstone_torch", new Block(LIT).with(LIT, true).open().push(DESTROY).light(7)
            .signal((s, d, strong) -> s.getValue(LIT) && (strong ? d == Direction.DOWN : d != Direction.UP) ? 15 : 0));
    public static final Block REDSTONE_WALL_TORCH = reg("redstone_wall_torch", new Block(HORIZONTAL_FACING, LIT).with(LIT, true).open().push(DESTROY).light(7)
            .signal((s, d, strong) -> s.getValue(LIT) && (strong ? d == Direction.DOWN : d != s.getValue(HORIZONTAL_FACING)) ? 15 : 0));
    public static final Block REPEATER = reg("repeater", new Block(HORIZONTAL_FACING, DELAY, LOCKED, POWERED).open().push(DESTROY).signal(DIODE));
    /**
     * Sends 15 whenever POWERED in this stub, unlike Minecraft, where a comparator's output
     * strength is kept in its block entity and can be anything from 1 to 15.
     */
    public static final Block COMPARATOR = reg("comparator", new Block(HORIZONTAL_FACING, MODE_COMPARATOR, POWERED).open().push(DESTROY).signal(DIODE));
    public static final Block OBSERVER = reg("observer", new Block(FACING, POWERED).with(FACING, Direction.SOUTH).signal(DIODE));
    public static final Block LEVER = reg("lever", new Block(ATTACH_FACE, HORIZONTAL_FACING, POWERED).with(ATTACH_FACE, AttachFace.WALL).open().push(DESTROY).signal(SWITCH));
    public static final Block STONE_BUTTON = reg("stone_button", new Block(ATTACH_FACE, HORIZONTAL_FACING, POWERED).with(ATTACH_FACE, AttachFace.WALL).open().push(DESTROY).signal(SWITCH));
    public static final Block STONE_PRESSURE_PLATE = reg("stone_pressure_plate", new Block(POWERED).open().push(DESTROY)
            .signal((s, d, strong) -> s.getValue(POWERED) && (!strong || d == Direction.UP) ? 15 : 0));
    public static final Block REDSTONE_LAMP = reg("redstone_lamp", new Block(LIT).light(15));
    public static final Block DISPENSER = reg("dispenser", new Block(FACING, TRIGGERED).with(FACING, Direction.NORTH).push(BLOCK));

    private Blocks() {}

    private static Block reg(String id, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, id, block);
    }

    /** The direction from the block a lever or button hangs on towards it. */
    private static Direction attached(BlockState s) {
        return switch (s.getValue(ATTACH_FACE)) {
            case FLOOR -> Direction.UP;
            case CEILING -> Direction.DOWN;
            case WALL -> s.getValue(HORIZONTAL_FACING);
        };
    }

    /** A block state from {@code id} or {@code id[prop=value,...]}; the id may leave out "minecraft:". */
    public static BlockState parse(String text) {
        int open = text.indexOf('[');
        Identifier id = Identifier.parse(open < 0 ? text : text.substring(0, open));
        Block block = BuiltInRegistries.BLOCK.getOptional(id).orElseThrow(() -> new IllegalArgumentException("Unknown block " + id));
        BlockState state = block.defaultBlockState();
        if (open < 0) return state;
        // A property given twice is not rejected in this stub and the later value wins, unlike
        // Minecraft's block state parser, which reports a duplicate property.
        for (String pair : text.substring(open + 1, text.lastIndexOf(']')).split(",")) {
            if (pair.isBlank()) continue;
            String[] kv = pair.split("=", 2);
            Property<?> p = block.getProperties().stream().filter(q -> q.getName().equals(kv[0].trim())).findFirst()
                    .orElseThrow(() -> new IllegalArgumentException("Block " + id + " has no property " + kv[0].trim()));
            state = set(state, p, kv.length > 1 ? kv[1].trim() : "");
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState set(BlockState state, Property<T> p, String value) {
        return state.setValue(p, p.getValue(value).orElseThrow(() -> new IllegalArgumentException("Bad value " + value + " for " + p.getName())));
    }
}
