// Stand-in for Minecraft's DebugScreenEntryStatus: whether a debug overlay is shown.
package net.minecraft.client.gui.components.debug;

public enum DebugScreenEntryStatus {
    ALWAYS_ON, NEVER
}
