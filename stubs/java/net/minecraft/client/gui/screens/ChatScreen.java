// Stand-in for Minecraft's ChatScreen: the chat input line; Enter sends the text as a chat message or a /command.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

public class ChatScreen extends Screen {
    private final String initial;
    private EditBox input;

    public ChatScreen(String initial, boolean isDraft) {
        super(Component.translatable("chat_screen.title"));
        this.initial = initial;
    }

    @Override
    protected void init() {
        input = addRenderableWidget(new EditBox(font, 4, height - 12, width - 4, 12, Component.translatable("chat.editBox")));
        input.setBordered(false);
        input.setMaxLength(256);
        input.setValue(initial);
        setInitialFocus(input);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!event.isConfirmation()) return super.keyPressed(event);
        // Sent text is not added to chat history, and there is no history recall or command
        // suggestion, unlike Minecraft's chat screen.
        String text = input.getValue().trim();
        if (!text.isEmpty() && minecraft.player != null) {
            if (text.startsWith("/")) minecraft.player.connection.sendCommand(text.substring(1));
            else minecraft.player.connection.sendChat(text);
        }
        minecraft.gui.setScreen(null);
        return true;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        g.fill(2, height - 14, width - 2, height - 2, 0x80000000);
    }
}
