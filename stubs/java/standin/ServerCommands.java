// Stand-in for the integrated server's commands: runs the ones the mod sends in single player on the one world the client shows.
package standin;

import com.mojang.brigadier.StringReader;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.commands.arguments.item.ItemParser;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RedstoneWireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;

public final class ServerCommands {
    private static final Pattern FUSE = Pattern.compile("fuse:(\\d+)");
    private final BlockPos[] selection = new BlockPos[2];

    /**
     * tp/teleport [TARGET] X Y Z [YAW PITCH | facing X Y Z], summon TYPE [X Y Z] [{fuse:N}], kill TARGETS,
     * setblock X Y Z BLOCK, fill X Y Z X Y Z BLOCK, give TARGET ITEM [N], clear, item replace entity TARGET SLOT with
     * ITEM [N], gamemode MODE, time set|add T, effect give TARGET ID [S] [AMP] | clear, xp add|set TARGET N [levels],
     * damage TARGET N, and WorldEdit's //pos1 //pos2 X,Y,Z (answered on worldedit:cui). Others change nothing (weather).
     * {@code ~} is the player's position; a mistake is told in chat, as the server does.
     */
    public void run(Minecraft mc, String command) {
        LocalPlayer p = mc.player;
        if (p == null) return;
        String[] a = command.split(" +");
        try {
            // Every command changes only the client's own world and player. Nothing reaches a
            // server, unlike the game's integrated server, whose level is what these commands
            // change there.
            switch (a[0].replace("minecraft:", "")) {
                case "tp", "teleport" -> {
                    int i = a.length == 4 ? 1 : 2;
                    for (Entity e : targets(mc, i == 1 ? "@s" : a[1])) {
                        float yaw = e.getYRot(), pitch = e.getXRot();
                        e.setPos(coord(a[i], e.getX(), true), coord(a[i + 1], e.getY(), false), coord(a[i + 2], e.getZ(), true));
                        if (a.length > i + 6 && a[i + 3].equals("facing")) {
                            e.lookAt(EntityAnchorArgument.Anchor.EYES, new Vec3(coord(a[i + 4], e.getX(), true),
                                    coord(a[i + 5], e.getY(), false), coord(a[i + 6], e.getZ(), true)));
                        } else if (a.length > i + 4) {
                            e.setYRot((float) coord(a[i + 3], yaw, false));
                            e.setXRot((float) coord(a[i + 4], pitch, false));
                        }
                    }
                }
                case "summon" -> {
                    // NBT other than a TNT fuse is ignored, unlike the game's summon, which
                    // applies all of it.
                    Entity e = EntityType.byString(a[1]).orElseThrow(() -> new IllegalArgumentException("Unknown entity " + a[1])).create(mc.level);
                    e.setPos(a.length > 4 ? coord(a[2], p.getX(), true) : p.getX(), a.length > 4 ? coord(a[3], p.getY(), false) : p.getY(),
                            a.length > 4 ? coord(a[4], p.getZ(), true) : p.getZ());
                    Matcher fuse = FUSE.matcher(command);
                    if (e instanceof PrimedTnt tnt) tnt.setFuse(fuse.find() ? Integer.parseInt(fuse.group(1)) : 80);
                    mc.level.addEntity(e);
                }
                // Other entities are removed at once, with no death animation or drops. The game's
                // kill makes living entities die normally.
                case "kill" -> targets(mc, a.length > 1 ? a[1] : "@s").forEach(e -> {
                    if (e instanceof Player player) player.setHealth(0);
                    else e.discard();
                });
                // The filled volume has no limit, unlike the game's fill, which refuses regions
                // over its block limit (32768 by default).
                case "setblock", "fill" -> {
                    BlockPos from = block(a, 1, p), to = a[0].equals("fill") ? block(a, 4, p) : from;
                    BlockState state = Blocks.parse(a[a[0].equals("fill") ? 7 : 4]);
                    for (BlockPos pos : BlockPos.betweenClosed(from, to)) mc.level.setBlock(pos, state, 3);
                    settle(mc.level, from, to);
                }
                case "give" -> {
                    StringReader r = new StringReader(command.split(" +", 3)[2]);
                    var item = new ItemParser(null).parse(r);
                    String count = r.getRemaining().trim();
                    int n = count.isEmpty() ? 1 : Integer.parseInt(count), max = item.createItemStack(1).getMaxStackSize();
                    // As the game's give: up to 100 stacks' worth, a stack at a time (what finds no room the game drops; here it is lost).
                    if (n > max * 100) throw new IllegalArgumentException("Can't give more than " + max * 100 + " of " + item.item());
                    for (int left = n; left > 0; left -= max) p.getInventory().add(item.createItemStack(Math.min(max, left)));
                }
                case "clear" -> {
                    for (int i = 0; i < p.getInventory().getContainerSize(); i++) p.getInventory().setItem(i, ItemStack.EMPTY);
                }
                case "item" -> {
                    StringReader r = new StringReader(command.substring(command.indexOf(" with ") + 6));
                    var item = new ItemParser(null).parse(r);
                    String count = r.getRemaining().trim();
                    p.getInventory().setItem(slot(a[4], p), item.createItemStack(count.isEmpty() ? 1 : Integer.parseInt(count)));
                }
                case "gamemode" -> mc.gameMode.setLocalMode(GameType.byName(a[1]));
                case "time" -> {
                    long t = switch (a[2]) {
                        case "day" -> 1000;
                        case "noon" -> 6000;
                        case "night" -> 13000;
                        case "midnight" -> 18000;
                        // Only bare tick counts parse here. The game's time argument also takes d,
                        // s and t suffixes.
                        default -> Long.parseLong(a[2]);
                    };
                    mc.level.setTimeFromServer(mc.level.getGameTime(), a[1].equals("add") ? mc.level.getDayTime() + t : t);
                }
                // The target is ignored and the local player always changes. Clear removes every
                // effect even when one is named, while the game's clear removes only the named
                // one.
                case "effect" -> {
                    if (a[1].equals("clear")) List.copyOf(p.getActiveEffects()).forEach(e -> p.removeEffect(e.getEffect()));
                    else p.addEffect(new MobEffectInstance(BuiltInRegistries.MOB_EFFECT.wrapAsHolder(BuiltInRegistries.MOB_EFFECT
                            .getOptional(Identifier.parse(a[3])).orElseThrow(() -> new IllegalArgumentException("Unknown effect " + a[3]))),
                            (a.length > 4 ? Integer.parseInt(a[4]) : 30) * 20, a.length > 5 ? Integer.parseInt(a[5]) : 0));
                }
                // The target is ignored and the local player always changes. Added points fill
                // progress up to 1 and never carry over into a new level, as the game's xp add
                // does.
                case "xp", "experience" -> {
                    int n = Integer.parseInt(a[3]);
                    boolean levels = a.length > 4 && a[4].equals("levels");
                    if (levels) p.experienceLevel = a[1].equals("set") ? n : p.experienceLevel + n;
                    else p.experienceProgress = Math.min(1f, (a[1].equals("set") ? 0 : p.experienceProgress) + (float) n / p.getXpNeededForNextLevel());
                }
                // The amount comes straight off health, ignoring the target, armour and damage
                // type, unlike the game's damage command.
                case "damage" -> p.setHealth(Math.max(0, p.getHealth() - Float.parseFloat(a[2])));
                case "/pos1", "/pos2" -> {
                    String[] c = a[1].split(",");
                    int i = a[0].equals("/pos1") ? 0 : 1;
                    boolean first = selection[0] == null && selection[1] == null;
                    selection[i] = new BlockPos(Integer.parseInt(c[0]), Integer.parseInt(c[1]), Integer.parseInt(c[2]));
                    long volume = selection[1 - i] == null ? -1 : (long) (Math.abs(selection[0].getX() - selection[1].getX()) + 1)
                            * (Math.abs(selection[0].getY() - selection[1].getY()) + 1) * (Math.abs(selection[0].getZ() - selection[1].getZ()) + 1);
                    Identifier cui = Identifier.fromNamespaceAndPath("worldedit", "cui");
                    if (first) ClientPlayNetworking.receive(cui, "s|cuboid".getBytes());
                    ClientPlayNetworking.receive(cui, ("p|" + i + "|" + String.join("|", c) + "|" + volume).getBytes());
                }
                default -> { }
            }
        } catch (Exception e) {
            p.sendSystemMessage(Component.literal(e.getMessage() == null ? e.toString() : e.getMessage()));
        }
    }

    /**
     * The neighbour updates that follow a change, for redstone: within 15 blocks of it the dust's power and the
     * repeaters' powered state are worked out again from the sources (all off first, then raised until nothing changes).
     */
    private static void settle(Level level, BlockPos from, BlockPos to) {
        List<BlockPos> parts = new ArrayList<>();
        BlockPos min = new BlockPos(Math.min(from.getX(), to.getX()) - 15, Math.min(from.getY(), to.getY()) - 1, Math.min(from.getZ(), to.getZ()) - 15);
        BlockPos max = new BlockPos(Math.max(from.getX(), to.getX()) + 15, Math.max(from.getY(), to.getY()) + 1, Math.max(from.getZ(), to.getZ()) + 15);
        for (BlockPos pos : BlockPos.betweenClosed(min, max)) {
            BlockState s = level.getBlockState(pos);
            if (s.is(Blocks.REDSTONE_WIRE) || s.is(Blocks.REPEATER)) {
                parts.add(pos.immutable());
                level.setBlock(pos, s.is(Blocks.REPEATER) ? s.setValue(BlockStateProperties.POWERED, false) : s.setValue(RedstoneWireBlock.POWER, 0), 3);
            }
        }
        // Repeaters switch within this pass with no delay or locking. Torches, comparators and
        // other components keep their state, so timing differs from the game's redstone.
        for (boolean changed = true; changed; ) {
            changed = false;
            for (BlockPos pos : parts) {
                BlockState s = level.getBlockState(pos), now;
                if (s.is(Blocks.REPEATER)) {
                    Direction in = s.getValue(BlockStateProperties.HORIZONTAL_FACING);
                    now = s.setValue(BlockStateProperties.POWERED, level.getSignal(pos.relative(in), in) > 0);
                } else {
                    int power = 0;
                    for (Direction d : Direction.values()) {
                        BlockState n = level.getBlockState(pos.relative(d));
                        power = Math.max(power, n.is(Blocks.REDSTONE_WIRE) ? n.getValue(RedstoneWireBlock.POWER) - 1 : level.getSignal(pos.relative(d), d));
                    }
                    now = s.setValue(RedstoneWireBlock.POWER, power);
                }
                if (!now.equals(s)) changed = level.setBlock(pos, now, 3) || changed;
            }
        }
    }

    /** @s, @p, @a or a name: the player; @e[type=ID]: the level's entities (of that type). */
    private static List<Entity> targets(Minecraft mc, String selector) {
        // Every selector but @e, and any name, gives the local player. Of @e only the type filter
        // is read, so limit, sort and distance are ignored, and a negated or unknown type matches
        // nothing.
        if (!selector.startsWith("@e")) return List.of(mc.player);
        Matcher type = Pattern.compile("type=([^,\\]]+)").matcher(selector);
        boolean typed = type.find();
        EntityType<?> only = typed ? EntityType.byString(type.group(1)).orElse(null) : null;
        List<Entity> out = new ArrayList<>();
        for (Entity e : mc.level.entitiesForRendering()) if (!typed || e.getType() == only) out.add(e);
        return out;
    }

    /** A coordinate: {@code ~[N]} from {@code base}, else the number (a whole x or z number to its block's centre). */
    private static double coord(String s, double base, boolean centre) {
        if (s.startsWith("~")) return base + (s.length() > 1 ? Double.parseDouble(s.substring(1)) : 0);
        return Double.parseDouble(s) + (centre && s.indexOf('.') < 0 ? 0.5 : 0);
    }

    private static BlockPos block(String[] a, int i, LocalPlayer p) {
        return BlockPos.containing(coord(a[i], p.getX(), false), coord(a[i + 1], p.getY(), false), coord(a[i + 2], p.getZ(), false));
    }

    /** hotbar.N, inventory.N, armor.feet|legs|chest|head, weapon.offhand, weapon(.mainhand). */
    private static int slot(String name, LocalPlayer p) {
        String[] s = name.split("\\.");
        return switch (s[0]) {
            case "hotbar" -> Integer.parseInt(s[1]);
            case "inventory" -> 9 + Integer.parseInt(s[1]);
            case "armor" -> 36 + List.of("feet", "legs", "chest", "head").indexOf(s[1]);
            // An unknown slot name gives the selected hotbar slot instead of the game's
            // unknown-slot error.
            default -> name.equals("weapon.offhand") ? 40 : p.getInventory().getSelectedSlot();
        };
    }
}
