// Stand-in for Minecraft's Entity: a thing in the level with a type, UUID, position, rotation, name and bounding box.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.ScoreHolder;

import org.jspecify.annotations.Nullable;

public class Entity implements ScoreHolder {
    public static final int FREEZE_TICKS = 140;
    private final EntityType<?> type;
    private final Level level;
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yRot, xRot;
    public int tickCount;
    private @Nullable Component customName;
    private @Nullable Entity vehicle;
    private int airSupply = 300;
    private int ticksFrozen;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    public int getBlockX() {
        return Mth.floor(x);
    }

    public int getBlockY() {
        return Mth.floor(y);
    }

    public int getBlockZ() {
        return Mth.floor(z);
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        // Pitch is clamped to -90..90 right here, whereas Minecraft's Entity.setXRot stores any
        // finite value and leaves clamping to its callers.
        this.xRot = Mth.clamp(xRot, -90f, 90f);
    }

    /** Mouse turning: 0.15 degrees per unit, pitch kept within +-90. */
    public void turn(double dx, double dy) {
        setXRot(xRot + (float) dy * 0.15f);
        yRot += (float) dx * 0.15f;
    }

    /** Turns to face {@code target} from the anchor (feet or eyes). */
    public void lookAt(EntityAnchorArgument.Anchor anchor, Vec3 target) {
        Vec3 from = anchor == EntityAnchorArgument.Anchor.EYES ? getEyePosition() : position();
        double dx = target.x - from.x, dy = target.y - from.y, dz = target.z - from.z;
        setXRot((float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
        // Yaw is not wrapped here. For example, dx = -1 and dz = -0.001 give about -179.9 - 90 =
        // -269.9, where Minecraft's lookAt wraps the result to about 90.1.
        setYRot((float) Math.toDegrees(Math.atan2(dz, dx)) - 90f);
    }

    public Vec3 getEyePosition() {
        return new Vec3(x, y + type.getEyeHeight(), z);
    }

    public AABB getBoundingBox() {
        double r = type.getWidth() / 2;
        return new AABB(x - r, y, z - r, x + r, y + type.getHeight(), z + r);
    }

    public double distanceToSqr(Entity other) {
        return position().distanceToSqr(other.position());
    }

    public Component getName() {
        return customName != null ? customName : type.getDescription();
    }

    public void setCustomName(@Nullable Component name) {
        customName = name;
    }

    @Override
    public String getScoreboardName() {
        return uuid.toString();
    }

    public @Nullable PlayerTeam getTeam() {
        return level.getScoreboard().getPlayersTeam(getScoreboardName());
    }

    public @Nullable Entity getVehicle() {
        return vehicle;
    }

    public void startRiding(@Nullable Entity vehicle) {
        this.vehicle = vehicle;
    }

    public boolean isEyeInFluid(TagKey<Fluid> fluid) {
        return level.getBlockState(BlockPos.containing(getEyePosition())).getFluidState().is(fluid);
    }

    public int getAirSupply() {
        return airSupply;
    }

    public void setAirSupply(int air) {
        airSupply = air;
    }

    public int getMaxAirSupply() {
        return 300;
    }

    public void setTicksFrozen(int ticks) {
        ticksFrozen = ticks;
    }

    public boolean isFullyFrozen() {
        return ticksFrozen >= FREEZE_TICKS;
    }

    public void tick() {
        // Only counts ticks here; Minecraft's Entity.tick also runs the entity's base tick (fire,
        // fluids, air and so on).
        tickCount++;
    }

    /** Takes the entity out of its level. */
    public void discard() {
        // Does nothing when the level is not a ClientLevel, whereas Minecraft's discard removes
        // the entity from any level.
        if (level instanceof ClientLevel client) client.removeEntity(this);
    }
}
