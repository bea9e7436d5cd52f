// Stand-in for Minecraft's AdvancementsScreen: the advancements page, Done back to the parent.
package net.minecraft.client.gui.screens.advancements;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.AlertScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientAdvancements;
import net.minecraft.network.chat.Component;

public class AdvancementsScreen extends AlertScreen {
    public AdvancementsScreen(ClientAdvancements advancements, Screen parent) {
        // The advancements are ignored; Minecraft's AdvancementsScreen draws their tabs and trees.
        super(() -> Minecraft.getInstance().gui.setScreen(parent), Component.translatable("gui.advancements"), Component.empty());
    }
}
