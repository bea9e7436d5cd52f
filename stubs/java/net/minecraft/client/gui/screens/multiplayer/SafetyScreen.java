// Stand-in for Minecraft's SafetyScreen: the online-play warning; proceeding remembers it and opens the server list.
package net.minecraft.client.gui.screens.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public class SafetyScreen extends ConfirmScreen {
    public SafetyScreen(Screen parent) {
        super(ok -> {
            Minecraft mc = Minecraft.getInstance();
            if (ok) {
                // This is always set on proceed; Minecraft sets it only when its checkbox is
                // ticked.
                mc.options.skipMultiplayerWarning = true;
                mc.options.save();
            }
            mc.gui.setScreen(ok ? new JoinMultiplayerScreen(parent) : parent);
        }, Component.translatable("multiplayerWarning.header"), Component.translatable("multiplayerWarning.message"),
                CommonComponents.GUI_PROCEED, CommonComponents.GUI_BACK);
    }
}
