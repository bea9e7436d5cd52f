// Stand-in for Minecraft's EntityType: a registered kind of entity with its size and a factory the driver spawns with.
package net.minecraft.world.entity;

import java.util.Optional;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.minecart.MinecartTNT;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

public class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = register("player", null, 0.6f, 1.8f, 1.62f);
    public static final EntityType<PrimedTnt> TNT = register("tnt", PrimedTnt::new, 0.98f, 0.98f, 0.15f);
    public static final EntityType<MinecartTNT> TNT_MINECART = register("tnt_minecart", MinecartTNT::new, 0.98f, 0.7f, 0.6f);
    /**
     * Mobs here are plain LivingEntity objects with no mob behaviour, and the boat is a plain
     * Entity; in Minecraft each of these types builds its own class.
     */
    public static final EntityType<LivingEntity> CREEPER = register("creeper", LivingEntity::new, 0.6f, 1.7f, 1.445f);
    public static final EntityType<LivingEntity> ZOMBIE = register("zombie", LivingEntity::new, 0.6f, 1.95f, 1.74f);
    public static final EntityType<LivingEntity> SKELETON = register("skeleton", LivingEntity::new, 0.6f, 1.99f, 1.74f);
    public static final EntityType<LivingEntity> PIG = register("pig", LivingEntity::new, 0.9f, 0.9f, 0.765f);
    public static final EntityType<LivingEntity> COW = register("cow", LivingEntity::new, 0.9f, 1.4f, 1.3f);
    public static final EntityType<LivingEntity> HORSE = register("horse", LivingEntity::new, 1.4f, 1.6f, 1.52f);
    public static final EntityType<LivingEntity> VILLAGER = register("villager", LivingEntity::new, 0.6f, 1.95f, 1.62f);
    public static final EntityType<Entity> BOAT = register("oak_boat", Entity::new, 1.375f, 0.5625f, 0.5625f);

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    private final @Nullable EntityFactory<T> factory;
    private final float width, height, eyeHeight;

    private EntityType(@Nullable EntityFactory<T> factory, float width, float height, float eyeHeight) {
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.eyeHeight = eyeHeight;
    }

    private static <T extends Entity> EntityType<T> register(String id, @Nullable EntityFactory<T> factory, float w, float h, float eye) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, id, new EntityType<>(factory, w, h, eye));
    }

    /** The type registered under {@code id} ("creeper" or "minecraft:creeper"). */
    public static Optional<EntityType<?>> byString(String id) {
        return BuiltInRegistries.ENTITY_TYPE.getOptional(Identifier.tryParse(id));
    }

    /** A new entity of this type; null for players, which are made with their profile. */
    public @Nullable T create(Level level) {
        return factory == null ? null : factory.create(this, level);
    }

    public String getDescriptionId() {
        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
        return "entity." + id.getNamespace() + "." + id.getPath();
    }

    public Component getDescription() {
        return Component.translatable(getDescriptionId());
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getEyeHeight() {
        return eyeHeight;
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(this));
    }
}
