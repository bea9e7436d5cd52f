// Stand-in for Minecraft's TelemetryInfoScreen: the telemetry notice, Done back to the parent.
package net.minecraft.client.gui.screens.telemetry;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.AlertScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class TelemetryInfoScreen extends AlertScreen {
    public TelemetryInfoScreen(Screen parent, Options options) {
        // The options argument is ignored; Minecraft's screen edits telemetry settings with it.
        super(() -> Minecraft.getInstance().gui.setScreen(parent), Component.translatable("telemetry_info.screen.title"),
                Component.translatable("telemetry_info.screen.description"));
    }
}
