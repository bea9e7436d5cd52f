// Stand-in for Minecraft's CycleButton: a button that steps through a list of values on each press.
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Function;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.network.chat.Component;

public class CycleButton<T> extends AbstractButton {
    public interface ValueListSupplier<T> {
        List<T> getSelectedList();
    }

    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> button, T value);
    }

    private final Component caption;
    private final List<T> values;
    private final Function<T, Component> valueText;
    private final OnValueChange<T> onValueChange;
    private T value;

    public CycleButton(int x, int y, int width, int height, Component caption, List<T> values, T value,
            Function<T, Component> valueText, OnValueChange<T> onValueChange) {
        super(x, y, width, height, caption);
        this.caption = caption;
        this.values = values;
        this.valueText = valueText;
        this.onValueChange = onValueChange;
        setValue(value);
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
        setMessage(Component.literal(caption.getString() + ": " + valueText.apply(value).getString()));
    }

    @Override
    public void onPress(InputWithModifiers input) {
        int i = values.indexOf(value);
        setValue(values.get(Math.floorMod(i + (input.hasShiftDown() ? -1 : 1), values.size())));
        onValueChange.onValueChange(this, value);
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        extractDefaultSprite(g);
        extractDefaultLabel(g);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
    }
}
