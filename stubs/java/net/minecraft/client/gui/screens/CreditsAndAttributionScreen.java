// Stand-in for Minecraft's CreditsAndAttributionScreen: a titled page with a Done button back to the parent.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public class CreditsAndAttributionScreen extends AlertScreen {
    public CreditsAndAttributionScreen(Screen parent) {
        // The message is empty; Minecraft's page lists credit and attribution links.
        super(() -> Minecraft.getInstance().gui.setScreen(parent), Component.translatable("credits_and_attribution.screen.title"),
                Component.empty());
    }
}
