// Stand-in for Minecraft's StatsScreen: the statistics page, Done back to the parent.
package net.minecraft.client.gui.screens.achievement;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.AlertScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.stats.StatsCounter;

public class StatsScreen extends AlertScreen {
    public StatsScreen(Screen parent, StatsCounter stats) {
        // The stats are ignored and no statistics are shown, unlike in Minecraft's StatsScreen.
        super(() -> Minecraft.getInstance().gui.setScreen(parent), Component.translatable("gui.stats"), Component.empty());
    }
}
