// Stand-in for Minecraft's KeyEvent: a key press with its SDL scancode.
package net.minecraft.client.input;

public record KeyEvent(int key, int scancode, int modifiers) implements InputWithModifiers {
    /**
     * The game compares GLFW key codes in these checks, where escape is 256, so these values do
     * not match it.
     */
    public boolean isEscape() {
        return key == 41;
    }

    public boolean isConfirmation() {
        return key == 40 || key == 88;
    }

    public boolean isSelection() {
        return isConfirmation() || key == 44;
    }

    public boolean isCycleFocus() {
        return key == 43;
    }
}
