// Stand-in for Minecraft's Camera: where the world is seen from, placed at the camera entity's eyes each frame.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private Entity entity;
    private boolean detached;
    private float yRot, xRot;
    private Vec3 position = Vec3.ZERO;

    public void setup(Entity entity, boolean detached, float partialTick) {
        this.entity = entity;
        this.detached = detached;
        alignWithEntity(partialTick);
    }

    public void alignWithEntity(float partialTicks) {
        if (entity == null) return;
        setRotation(entity.getYRot(), entity.getXRot());
        // partialTicks and detached are ignored, so the camera always sits at the eyes, unlike the
        // game, which interpolates and pulls a detached camera back.
        setPosition(entity.getEyePosition());
    }

    private void setRotation(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
    }

    private void setPosition(Vec3 position) {
        this.position = position;
    }

    public Vec3 position() {
        return position;
    }

    public float yRot() {
        return yRot;
    }

    public float xRot() {
        return xRot;
    }

    public boolean isDetached() {
        return detached;
    }
}
