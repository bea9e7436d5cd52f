// Stand-in for Minecraft's WorldOptionsScreen: the open world's options page, Done back to the parent.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;

public class WorldOptionsScreen extends AlertScreen {
    public WorldOptionsScreen(Screen parent, ClientLevel level) {
        super(() -> Minecraft.getInstance().gui.setScreen(parent), Component.translatable("options.worldOptions.title"), Component.empty());
    }
}
