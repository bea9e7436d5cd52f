// Stand-in for Minecraft's MouseButtonInfo: an SDL mouse button (1 left, 2 middle, 3 right) and modifiers.
package net.minecraft.client.input;

public record MouseButtonInfo(int button, int modifiers) implements InputWithModifiers {
}
