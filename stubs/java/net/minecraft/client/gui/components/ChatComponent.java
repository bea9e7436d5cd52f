// Stand-in for Minecraft's chat box: keeps the chat lines, prints each new one and draws the recent ones.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class ChatComponent {
    private record Line(Component text, int addedTime) {
    }

    private final Minecraft minecraft;
    private final List<Line> lines = new ArrayList<>();
    private int tickCount;

    public ChatComponent(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void addMessage(Component message) {
        System.out.println("chat " + message.getString());
        // Each message is stored as one unwrapped line here. Minecraft's chat splits a message
        // into lines that fit the chat width.
        lines.addFirst(new Line(message, tickCount));
        if (lines.size() > 100) lines.removeLast();
    }

    public void tick() {
        tickCount++;
    }

    public void addClientSystemMessage(Component message) {
        addMessage(message);
    }

    /** Draws the last lines (all 10 while chat is open, else those under 10 s old) on a dark panel above the hotbar. */
    public void extractRenderState(GuiGraphicsExtractor g, boolean focused) {
        int bottom = g.guiHeight() - 40, width = 320;
        for (int i = 0; i < Math.min(10, lines.size()); i++) {
            Line line = lines.get(i);
            if (!focused && tickCount - line.addedTime() > 200) continue;
            int y = bottom - i * 9;
            g.fill(0, y - 9, width + 4, y, 0x80000000);
            g.text(minecraft.font, line.text(), 2, y - 8, 0xFFFFFFFF, true);
        }
    }
}
