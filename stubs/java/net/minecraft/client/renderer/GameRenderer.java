// Stand-in for Minecraft's GameRenderer: sets up the camera and field of view of each frame; owns the main frame buffer.
package net.minecraft.client.renderer;

import java.util.Locale;

import com.mojang.blaze3d.pipeline.RenderTarget;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class GameRenderer {
    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();
    private boolean pinned;

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public RenderTarget mainRenderTarget() {
        return new RenderTarget(minecraft.getWindow().getScreenWidth(), minecraft.getWindow().getScreenHeight());
    }

    /** The field of view in degrees: the option's value (70 when the option is not used). */
    public float getFov(Camera camera, float partialTick, boolean useFovSetting) {
        // The option's value comes back unchanged here, unlike Minecraft, which also scales it by
        // the player's movement FOV modifier and narrows it underwater.
        return useFovSetting ? minecraft.options.fov().get() : 70f;
    }

    /** The driver's target line: from then on the crosshair stays where the driver puts it instead of following the view. */
    public void pin(HitResult hit) {
        pinned = true;
        minecraft.hitResult = hit;
    }

    /** The crosshair target along the player's view: an entity within 3 blocks (5 in creative), else the block within 4.5 (5), else a miss. */
    public void pick(float partialTick) {
        if (pinned || minecraft.player == null) return;
        Entity self = minecraft.player;
        boolean creative = minecraft.gameMode.getPlayerMode() == GameType.CREATIVE;
        Vec3 eye = self.getEyePosition(), view = Vec3.directionFromRotation(self.getXRot(), self.getYRot());
        HitResult hit = minecraft.level.clip(eye, eye.add(view.scale(creative ? 5 : 4.5)));
        // Entities are found by stepping along the view 0.01 blocks at a time and testing each
        // point against their boxes, unlike Minecraft, which intersects the ray with each box.
        for (double d = 0, reach = Math.min(creative ? 5 : 3, hit.getLocation().distanceTo(eye)); d <= reach; d += 0.01) {
            Vec3 p = eye.add(view.scale(d));
            for (Entity e : minecraft.level.entitiesForRendering()) {
                AABB b = e.getBoundingBox();
                if (e != self && p.x >= b.minX && p.x <= b.maxX && p.y >= b.minY && p.y <= b.maxY && p.z >= b.minZ && p.z <= b.maxZ) {
                    minecraft.hitResult = new EntityHitResult(e, p);
                    return;
                }
            }
        }
        minecraft.hitResult = hit;
    }

    /** Places the camera for a frame in a world and gives the frame's camera line. */
    public String extractCamera(float partialTick) {
        mainCamera.setup(minecraft.player, false, partialTick);
        var p = mainCamera.position();
        return String.format(Locale.ROOT, "camera %.2f %.2f %.2f %.1f %.1f fov %.1f%s", p.x, p.y, p.z, mainCamera.yRot(),
                mainCamera.xRot(), getFov(mainCamera, partialTick, true), mainCamera.isDetached() ? " detached" : "");
    }
}
