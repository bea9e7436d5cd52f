// Stand-in for the game's world state: the driver lines that set blocks, entities and the local player.
package standin;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.toasts.AdvancementToast;
import net.minecraft.client.gui.components.toasts.NowPlayingToast;
import net.minecraft.client.gui.components.toasts.RecipeToast;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.client.gui.components.toasts.TutorialToast;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.gui.screens.GenericMessageScreen;
import net.minecraft.client.gui.screens.LevelLoadingScreen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.gui.screens.inventory.DispenserScreen;
import net.minecraft.client.gui.screens.inventory.FurnaceScreen;
import net.minecraft.client.gui.screens.inventory.HopperScreen;
import net.minecraft.client.gui.screens.inventory.ShulkerBoxScreen;
import net.minecraft.client.multiplayer.LevelLoadTracker;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.DispenserMenu;
import net.minecraft.world.inventory.FurnaceMenu;
import net.minecraft.world.inventory.HopperMenu;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.player.Player;
import net.minecraft.commands.arguments.item.ItemParser;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

final class WorldLines {
    private WorldLines() {
    }

    /**
     * block X Y Z ID[props]; entity TYPE X Y Z [NAME] (prints its uuid; a player named in the tab list has its uuid);
     * fuse UUID TICKS; entityhealth UUID H; pos X Y Z; look YAW PITCH; target block X Y Z | entity UUID | none
     * (an entity's UUID may also be its name; the crosshair then stays there instead of following the view); ping MS (the local player's tab-list latency); health H;
     * food F; xp LEVEL PROGRESS; effect ID SECONDS AMP; slot N ITEM [COUNT]; select N; gamemode MODE; biome ID.
     * Screens and toasts: ride UUID|none; container chest ROWS|shulker|furnace|hopper|dispenser (the server opens one); die [MESSAGE];
     * loading REASON [PROGRESS RADIUS]; message KEY (GenericMessageScreen); connect HOST:PORT (through ConnectScreen);
     * toast advancement|recipe|system|tutorial|music TITLE [| MESSAGE].
     */
    static boolean command(Minecraft mc, String[] a, String line) {
        switch (a[0]) {
            case "block" -> mc.level.setBlock(pos(a, 1), Blocks.parse(a[4]), 3);
            case "entity" -> {
                Entity entity = a[1].equals("player") || a[1].equals("minecraft:player")
                        ? new Player(mc.level, mc.getConnection().getOnlinePlayers().stream().map(PlayerInfo::getProfile)
                                .filter(p -> p.name().equals(a.length > 5 ? a[5] : "Player")).findFirst()
                                .orElse(new GameProfile(UUID.randomUUID(), a.length > 5 ? a[5] : "Player")))
                        : EntityType.byString(a[1]).orElseThrow().create(mc.level);
                entity.setPos(Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]));
                if (a.length > 5 && !(entity instanceof Player)) entity.setCustomName(Component.literal(a[5]));
                mc.level.addEntity(entity);
                System.out.println("entity " + entity.getUUID());
            }
            case "fuse" -> ((PrimedTnt) entity(mc, a[1])).setFuse(Integer.parseInt(a[2]));
            case "entityhealth" -> ((LivingEntity) entity(mc, a[1])).setHealth(Float.parseFloat(a[2]));
            case "ping" -> {
                if (mc.getConnection().getPlayerInfo(mc.player.getUUID()) == null) mc.getConnection().addPlayer(new PlayerInfo(mc.player.getGameProfile()));
                mc.getConnection().getPlayerInfo(mc.player.getUUID()).setLatency(Integer.parseInt(a[1]));
            }
            case "pos" -> mc.player.setPos(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]));
            case "look" -> {
                mc.player.setYRot(Float.parseFloat(a[1]));
                mc.player.setXRot(Float.parseFloat(a[2]));
            }
            case "target" -> mc.gameRenderer.pin(switch (a[1]) {
                case "block" -> new BlockHitResult(Vec3.atCenterOf(pos(a, 2)), Direction.UP, pos(a, 2), false);
                case "entity" -> new EntityHitResult(entity(mc, a[2]));
                default -> BlockHitResult.miss(mc.player.getEyePosition(), Direction.UP, mc.player.blockPosition());
            });
            case "health" -> mc.player.setHealth(Float.parseFloat(a[1]));
            case "food" -> mc.player.getFoodData().setFoodLevel(Integer.parseInt(a[1]));
            case "xp" -> {
                mc.player.experienceLevel = Integer.parseInt(a[1]);
                mc.player.experienceProgress = Float.parseFloat(a[2]);
            }
            case "effect" -> mc.player.addEffect(new MobEffectInstance(
                    BuiltInRegistries.MOB_EFFECT.wrapAsHolder(BuiltInRegistries.MOB_EFFECT.getValue(Identifier.parse(a[1]))),
                    Integer.parseInt(a[2]) * 20, Integer.parseInt(a[3])));
            case "slot" -> {
                try {
                    mc.player.getInventory().setItem(Integer.parseInt(a[1]), new ItemParser(null)
                            .parse(new StringReader(a[2])).createItemStack(a.length > 3 ? Integer.parseInt(a[3]) : 1));
                } catch (CommandSyntaxException e) {
                    throw new IllegalArgumentException(e.getMessage());
                }
            }
            case "select" -> mc.player.getInventory().setSelectedSlot(Integer.parseInt(a[1]));
            case "gamemode" -> mc.gameMode.setLocalMode(GameType.byName(a[1]));
            case "biome" -> mc.level.setBiome(Identifier.parse(a[1]));
            case "ride" -> mc.player.startRiding(a[1].equals("none") ? null : entity(mc, a[1]));
            case "container" -> {
                var inv = mc.player.getInventory();
                int rows = a[1].equals("chest") ? Integer.parseInt(a[2]) : 3;
                // The menu always gets container id 1. The game's server picks that id and fills
                // the container itself.
                mc.player.containerMenu = switch (a[1]) {
                    case "furnace" -> new FurnaceMenu(1, inv);
                    case "hopper" -> new HopperMenu(1, inv);
                    case "dispenser" -> new DispenserMenu(1, inv);
                    default -> new ChestMenu(1, inv, new SimpleContainer(rows * 9), rows);
                };
                mc.gui.setScreen(switch (a[1]) {
                    case "furnace" -> new FurnaceScreen((FurnaceMenu) mc.player.containerMenu, inv, Component.translatable("container.furnace"));
                    case "shulker" -> new ShulkerBoxScreen(mc.player.containerMenu, inv, Component.translatable("container.shulkerBox"));
                    case "hopper" -> new HopperScreen(mc.player.containerMenu, inv, Component.translatable("container.hopper"));
                    case "dispenser" -> new DispenserScreen(mc.player.containerMenu, inv, Component.translatable("container.dispenser"));
                    default -> new ContainerScreen((ChestMenu) mc.player.containerMenu, inv, Component.translatable("container.chest"));
                });
            }
            case "die" -> {
                mc.player.setHealth(0);
                // The death screen is never a hardcore one here. The game chooses this from the
                // world's hardcore setting.
                mc.gui.setScreen(new DeathScreen(a.length > 1 ? Component.literal(line.substring(4)) : null, false, mc.player));
            }
            case "loading" -> {
                LevelLoadTracker tracker = new LevelLoadTracker();
                if (a.length > 3) tracker.update(Float.parseFloat(a[2]), Integer.parseInt(a[3]));
                mc.gui.setScreen(new LevelLoadingScreen(tracker, LevelLoadingScreen.Reason.valueOf(a[1])));
            }
            case "message" -> mc.gui.setScreen(new GenericMessageScreen(Component.translatable(line.substring(8))));
            case "connect" -> ConnectScreen.startConnecting(mc.gui.screen(), mc, ServerAddress.parseString(a[1]),
                    new ServerData(a[1], a[1], ServerData.Type.OTHER), false, null);
            case "toast" -> {
                String[] t = line.split("\\s+", 3)[2].split("\\|", 2);
                Component title = Component.literal(t[0].strip()), message = t.length > 1 ? Component.literal(t[1].strip()) : null;
                mc.gui.toastManager().addToast(switch (a[1]) {
                    case "advancement" -> new AdvancementToast(title, message);
                    case "recipe" -> new RecipeToast(title, message);
                    case "tutorial" -> new TutorialToast(title, message);
                    case "music" -> new NowPlayingToast(title, message);
                    default -> new SystemToast(SystemToast.SystemToastId.PERIODIC_NOTIFICATION, title, message);
                });
            }
            default -> {
                return false;
            }
        }
        return true;
    }

    /** An entity of the level by its UUID or its name. */
    private static Entity entity(Minecraft mc, String ref) {
        for (Entity e : mc.level.entitiesForRendering()) {
            if (e.getUUID().toString().equals(ref) || e.getName().getString().equals(ref)) return e;
        }
        throw new IllegalArgumentException("no entity " + ref);
    }

    private static BlockPos pos(String[] a, int i) {
        return new BlockPos(Integer.parseInt(a[i]), Integer.parseInt(a[i + 1]), Integer.parseInt(a[i + 2]));
    }
}
