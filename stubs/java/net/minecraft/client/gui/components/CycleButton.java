// Stand-in for Minecraft's CycleButton: only its supplier of the values an option cycles through.
package net.minecraft.client.gui.components;

import java.util.List;

public class CycleButton {
    public interface ValueListSupplier<T> {
        List<T> getSelectedList();
    }
}
