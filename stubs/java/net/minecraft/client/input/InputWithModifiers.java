// Stand-in for Minecraft's InputWithModifiers: an input event carrying modifier bits (1 shift, 2 ctrl, 4 alt).
package net.minecraft.client.input;

public interface InputWithModifiers {
    int modifiers();

    default boolean hasShiftDown() {
        return (modifiers() & 1) != 0;
    }
}
