// Stand-in for Minecraft's Screenshot: writes the current frame's draw lines to screenshots/NAME.txt.
package net.minecraft.client;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import com.mojang.blaze3d.pipeline.RenderTarget;

import net.minecraft.network.chat.Component;

public final class Screenshot {
    /**
     * Writes the frame's draw lines as text and ignores target and downscale, while Minecraft
     * reads the render target's pixels and saves a PNG image.
     */
    public static void grab(File gameDirectory, String fileName, RenderTarget target, int downscale, Consumer<Component> messages) {
        Minecraft mc = Minecraft.getInstance();
        String name = fileName.endsWith(".png") ? fileName.substring(0, fileName.length() - 4) : fileName;
        Path file = gameDirectory.toPath().resolve("screenshots").resolve(name + ".txt");
        List<String> lines = new ArrayList<>();
        lines.add("frame " + mc.getWindow().getGuiScaledWidth() + " " + mc.getWindow().getGuiScaledHeight());
        lines.addAll(mc.extractFrame());
        lines.add("end frame");
        try {
            Files.createDirectories(file.getParent());
            Files.write(file, lines);
            messages.accept(Component.translatable("screenshot.success", Component.literal(file.getFileName().toString())));
        } catch (IOException e) {
            messages.accept(Component.translatable("screenshot.failure", e.getMessage()));
        }
    }
}
