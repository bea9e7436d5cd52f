// Stand-in for Minecraft's ConnectScreen: shown while connecting; on the next tick hands the server on to the client's join.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.TransferState;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

public class ConnectScreen extends Screen {
    private final Screen parent;
    private boolean aborted;

    private ConnectScreen(Screen parent) {
        super(Component.translatable("connect.connecting"));
        this.parent = parent;
    }

    public static void startConnecting(Screen parent, Minecraft mc, ServerAddress address, ServerData data, boolean quickPlay,
                                       @Nullable TransferState transferState) {
        ConnectScreen screen = new ConnectScreen(parent);
        mc.gui.setScreen(screen);
        mc.execute(() -> {
            // The ServerData is handed straight to the client's join, and the address, quickPlay
            // and transferState are ignored; Minecraft's ConnectScreen resolves the address and
            // connects over the network on its own thread.
            if (!screen.aborted) mc.joinWorld(data, null);
        });
    }

    @Override
    protected void init() {
        addRenderableWidget(Button.builder(CommonComponents.GUI_CANCEL, b -> onClose()).bounds(width / 2 - 100, height / 2 + 20, 200, 20).build());
    }

    @Override
    public void onClose() {
        aborted = true;
        minecraft.gui.setScreen(parent);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        g.centeredText(font, title, width / 2, height / 2 - 50, 0xFFFFFFFF);
        super.extractRenderState(g, mouseX, mouseY, partialTick);
    }
}
