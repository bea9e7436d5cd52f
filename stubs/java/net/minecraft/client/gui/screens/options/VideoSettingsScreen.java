// Stand-in for Minecraft's VideoSettingsScreen: the video options page, Done back to the parent.
package net.minecraft.client.gui.screens.options;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.AlertScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class VideoSettingsScreen extends AlertScreen {
    public VideoSettingsScreen(Screen parent, Minecraft minecraft, Options options) {
        // Shows no settings, unlike Minecraft's video options list.
        super(() -> {
            options.save();
            minecraft.gui.setScreen(parent);
        }, Component.translatable("options.videoTitle"), Component.empty());
    }
}
