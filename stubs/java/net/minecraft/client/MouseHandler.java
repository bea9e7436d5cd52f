// Stand-in for Minecraft's MouseHandler: mouse moves, buttons and wheel from the driver, to the open screen or the player.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;

public class MouseHandler {
    private final Minecraft minecraft;
    private double xpos, ypos;
    private double accumulatedDX, accumulatedDY;
    private boolean mouseGrabbed;
    private MouseButtonInfo pressed;
    private Screen lastClickScreen;
    private int lastClickButton, lastClickTick = -100;
    private double lastClickX, lastClickY;

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Moves the pointer to window pixel x, y: drags on a screen while a button is held, turns the player while grabbed. */
    public void onMove(long handle, double x, double y, double unusedX, double unusedY) {
        double dx = x - xpos, dy = y - ypos;
        xpos = x;
        ypos = y;
        Screen screen = minecraft.gui.screen();
        if (screen != null && pressed != null) {
            Window w = minecraft.getWindow();
            double sx = (double) w.getGuiScaledWidth() / w.getScreenWidth(), sy = (double) w.getGuiScaledHeight() / w.getScreenHeight();
            screen.mouseDragged(new MouseButtonEvent(guiX(), guiY(), pressed), dx * sx, dy * sy);
        } else if (screen == null && mouseGrabbed) {
            accumulatedDX += dx;
            accumulatedDY += dy;
        }
    }

    /** action 1 = press, 0 = release. */
    public void onButton(long handle, MouseButtonInfo info, int action) {
        Screen screen = minecraft.gui.screen();
        if (screen != null) {
            MouseButtonEvent event = new MouseButtonEvent(guiX(), guiY(), info);
            if (action == 1) {
                boolean doubleClick = screen == lastClickScreen && info.button() == lastClickButton && xpos == lastClickX
                        && ypos == lastClickY && minecraft.ticks - lastClickTick < 5;
                lastClickScreen = screen;
                lastClickButton = info.button();
                lastClickX = xpos;
                lastClickY = ypos;
                lastClickTick = doubleClick ? -100 : minecraft.ticks;
                pressed = info;
                screen.mouseClicked(event, doubleClick);
            } else {
                pressed = null;
                screen.mouseReleased(event);
            }
        } else {
            InputConstants.Key key = InputConstants.Type.MOUSE.getOrCreate(info.button());
            if (action == 1) {
                grabMouse();
                KeyMapping.click(key);
            }
            KeyMapping.set(key, action == 1);
        }
    }

    /**
     * The wheel offsets go to the screen exactly as the driver gave them, and they are dropped
     * when no screen is open. The game's own handler scales them by mouseWheelSensitivity first,
     * or takes only their sign under discreteMouseScroll, and with no screen it scrolls the
     * hotbar.
     */
    public void onScroll(long handle, double xoffset, double yoffset) {
        Screen screen = minecraft.gui.screen();
        if (screen != null) screen.mouseScrolled(guiX(), guiY(), xoffset, yoffset);
    }

    /** Applies the movement gathered since the last call (each tick, and right after a driver move). */
    public void handleAccumulatedMovement() {
        if (accumulatedDX != 0 || accumulatedDY != 0) turnPlayer(0);
    }

    /**
     * The argument is ignored, so only the sensitivity and invert options shape the turn. The
     * game's turnPlayer also applies the smooth camera and scales sensitivity while the player
     * looks through a spyglass.
     */
    private void turnPlayer(double movementTime) {
        double s = minecraft.options.sensitivity().get() * 0.6 + 0.2, k = s * s * s * 8;
        double dx = accumulatedDX * k, dy = accumulatedDY * k;
        accumulatedDX = accumulatedDY = 0;
        if (minecraft.options.invertMouseX().get()) dx = -dx;
        if (minecraft.options.invertMouseY().get()) dy = -dy;
        if (minecraft.player != null) minecraft.player.turn(dx, dy);
    }

    private double guiX() {
        return getScaledXPos(minecraft.getWindow());
    }

    private double guiY() {
        return getScaledYPos(minecraft.getWindow());
    }

    public double getScaledXPos(Window window) {
        return xpos * window.getGuiScaledWidth() / window.getScreenWidth();
    }

    public double getScaledYPos(Window window) {
        return ypos * window.getGuiScaledHeight() / window.getScreenHeight();
    }

    public void grabMouse() {
        mouseGrabbed = true;
    }

    /** Lets the pointer go; one that was grabbed is put in the middle of the window, as the game does. */
    public void releaseMouse() {
        if (mouseGrabbed) {
            xpos = minecraft.getWindow().getScreenWidth() / 2.0;
            ypos = minecraft.getWindow().getScreenHeight() / 2.0;
        }
        mouseGrabbed = false;
    }

    public boolean isMouseGrabbed() {
        return mouseGrabbed;
    }
}
