// Stand-in for Minecraft's JoinMultiplayerScreen: one button per saved server, each connecting to it.
package net.minecraft.client.gui.screens.multiplayer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.ServerList;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public class JoinMultiplayerScreen extends Screen {
    private final Screen parent;

    public JoinMultiplayerScreen(Screen parent) {
        super(Component.translatable("multiplayer.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        ServerList servers = new ServerList(minecraft);
        servers.load();
        // Each saved server becomes a plain button. Minecraft's list also pings servers and offers
        // add, edit, delete and direct-connect buttons, which do not exist here.
        for (int i = 0; i < servers.size(); i++) {
            ServerData server = servers.get(i);
            addRenderableWidget(Button.builder(Component.literal(server.name),
                    b -> ConnectScreen.startConnecting(this, minecraft, ServerAddress.parseString(server.ip), server, false, null))
                    .bounds(width / 2 - 100, 32 + i * 24, 200, 20).build());
        }
        addRenderableWidget(Button.builder(CommonComponents.GUI_BACK, b -> onClose()).bounds(width / 2 - 100, height - 28, 200, 20).build());
    }

    @Override
    public void onClose() {
        minecraft.gui.setScreen(parent);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        g.centeredText(font, title, width / 2, 12, 0xFFFFFFFF);
        super.extractRenderState(g, mouseX, mouseY, partialTick);
    }
}
