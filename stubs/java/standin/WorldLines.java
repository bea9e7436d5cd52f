// Stand-in for the game's world state: the driver lines that set blocks, entities and the local player.
package standin;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.UUID;

import net.minecraft.client.Minecraft;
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
     * fuse UUID TICKS; entityhealth UUID H; pos X Y Z; look YAW PITCH; target block X Y Z | entity UUID | none; health H; food F; xp LEVEL PROGRESS;
     * effect ID SECONDS AMP; slot N ITEM [COUNT]; select N; gamemode MODE; biome ID.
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
            case "fuse" -> ((PrimedTnt) mc.level.getEntity(UUID.fromString(a[1]))).setFuse(Integer.parseInt(a[2]));
            case "entityhealth" -> ((LivingEntity) mc.level.getEntity(UUID.fromString(a[1]))).setHealth(Float.parseFloat(a[2]));
            case "pos" -> mc.player.setPos(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]));
            case "look" -> {
                mc.player.setYRot(Float.parseFloat(a[1]));
                mc.player.setXRot(Float.parseFloat(a[2]));
            }
            case "target" -> mc.hitResult = switch (a[1]) {
                case "block" -> new BlockHitResult(Vec3.atCenterOf(pos(a, 2)), Direction.UP, pos(a, 2), false);
                case "entity" -> new EntityHitResult(mc.level.getEntity(UUID.fromString(a[2])));
                default -> BlockHitResult.miss(mc.player.getEyePosition(), Direction.UP, mc.player.blockPosition());
            };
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
            default -> {
                return false;
            }
        }
        return true;
    }

    private static BlockPos pos(String[] a, int i) {
        return new BlockPos(Integer.parseInt(a[i]), Integer.parseInt(a[i + 1]), Integer.parseInt(a[i + 2]));
    }
}
