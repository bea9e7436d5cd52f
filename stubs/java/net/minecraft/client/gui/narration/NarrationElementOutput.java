// Stand-in for Minecraft's NarrationElementOutput: receives a widget's narration (the stand-in has no narrator).
package net.minecraft.client.gui.narration;

public interface NarrationElementOutput {
}
