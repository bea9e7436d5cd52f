// Stand-in for Minecraft's ClientLevel: the client's copy of the world (blocks from Level, plus entities, biomes, time and tick rate).
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.TickRateManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.phys.AABB;

import org.jspecify.annotations.Nullable;

public class ClientLevel extends Level {
    public static final Component DEFAULT_QUIT_MESSAGE = Component.translatable("multiplayer.status.quitting");
    private static final Biome BIOME = new Biome();
    private final List<Entity> entities = new ArrayList<>();
    private final Map<Long, Identifier> biomes = new HashMap<>();
    private Identifier biome = Identifier.withDefaultNamespace("plains");
    private final TickRateManager tickRateManager = new TickRateManager();
    private long gameTime, dayTime;

    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension);
    }

    public void addEntity(Entity entity) {
        entities.add(entity);
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    public Iterable<Entity> entitiesForRendering() {
        return entities;
    }

    /** Ticks every entity once (fuses burn down, etc.). */
    public void tickEntities() {
        for (Entity e : List.copyOf(entities)) e.tick();
    }

    public @Nullable Entity getEntity(UUID id) {
        return entities.stream().filter(e -> e.getUUID().equals(id)).findFirst().orElse(null);
    }

    public @Nullable Player getPlayerByUUID(UUID id) {
        return getEntity(id) instanceof Player p ? p : null;
    }

    public List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> test) {
        return entities.stream().filter(e -> e != except && e.getBoundingBox().intersects(box) && test.test(e)).toList();
    }

    public Holder<Biome> getBiome(BlockPos pos) {
        // Biomes are kept per chunk column here, while the game stores them per 4×4×4 cell, so
        // every block of a chunk column gives the same biome.
        Identifier id = biomes.getOrDefault(((long) (pos.getX() >> 4) << 32) | ((pos.getZ() >> 4) & 0xFFFFFFFFL), biome);
        // Every key shares one Biome object, so only the key tells biomes apart; in the game each
        // holder carries that biome's own settings.
        return new Holder.Reference<>(ResourceKey.create(Registries.BIOME, id), BIOME);
    }

    /** The biome everywhere not set per chunk. */
    public void setBiome(Identifier id) {
        biome = id;
    }

    public void setBiome(int chunkX, int chunkZ, Identifier id) {
        biomes.put(((long) chunkX << 32) | (chunkZ & 0xFFFFFFFFL), id);
    }

    public TickRateManager tickRateManager() {
        return tickRateManager;
    }

    public long getGameTime() {
        return gameTime;
    }

    public long getDayTime() {
        return dayTime;
    }

    public void setTimeFromServer(long gameTime, long dayTime) {
        this.gameTime = gameTime;
        this.dayTime = dayTime;
    }
}
