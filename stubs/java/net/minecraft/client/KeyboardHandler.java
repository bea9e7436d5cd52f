// Stand-in for Minecraft's KeyboardHandler: key presses and typed characters from the driver, to the open screen or the key mappings.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;

public class KeyboardHandler {
    private final Minecraft minecraft;

    public KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** action 1 = press, 0 = release. */
    public void keyPress(long handle, int action, KeyEvent event) {
        // Any action other than 1 is taken as a release, so a key repeat (action 2 in GLFW)
        // releases the key, unlike the game, which does not treat a repeat as a release.
        InputConstants.setKeyDown(event.key(), action == 1);
        Screen screen = minecraft.gui.screen();
        InputConstants.Key key = InputConstants.getKey(event);
        if (screen != null) {
            if (action == 1) screen.keyPressed(event);
            else screen.keyReleased(event);
            return;
        }
        if (action == 1) {
            if (event.isEscape() && minecraft.level != null) {
                minecraft.gui.setScreen(new PauseScreen(true));
                return;
            }
            if (event.key() == 58) minecraft.options.hideGui = !minecraft.options.hideGui;
            KeyMapping.click(key);
        }
        KeyMapping.set(key, action == 1);
    }

    public void charTyped(long handle, CharacterEvent event) {
        Screen screen = minecraft.gui.screen();
        if (screen != null) screen.charTyped(event);
    }
}
