// Stand-in for Minecraft's GameRenderer: sets up the camera and field of view of each frame; owns the main frame buffer.
package net.minecraft.client.renderer;

import java.util.Locale;

import com.mojang.blaze3d.pipeline.RenderTarget;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;

public class GameRenderer {
    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public RenderTarget mainRenderTarget() {
        return new RenderTarget(minecraft.getWindow().getScreenWidth(), minecraft.getWindow().getScreenHeight());
    }

    /** The field of view in degrees: the option's value (70 when the option is not used). */
    public float getFov(Camera camera, float partialTick, boolean useFovSetting) {
        return useFovSetting ? minecraft.options.fov().get() : 70f;
    }

    /** Places the camera for a frame in a world and gives the frame's camera line. */
    public String extractCamera(float partialTick) {
        mainCamera.setup(minecraft.player, false, partialTick);
        var p = mainCamera.position();
        return String.format(Locale.ROOT, "camera %.2f %.2f %.2f %.1f %.1f fov %.1f%s", p.x, p.y, p.z, mainCamera.yRot(),
                mainCamera.xRot(), getFov(mainCamera, partialTick, true), mainCamera.isDetached() ? " detached" : "");
    }
}
