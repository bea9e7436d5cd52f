// Stand-in for Minecraft's OptionInstance: one game option with its caption, allowed values, value text and stored value.
package net.minecraft.client;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;

public final class OptionInstance<T> {
    final String name;
    private final Component caption;
    private final Function<T, Component> toString;
    private final TooltipSupplier<T> tooltip;
    private final ValueSet<T> values;
    final Function<String, T> parse;
    private final Consumer<T> onValueUpdate;
    private T value;

    /** {@code name} is the key in options.txt; {@code valueText} gives the value's text without the caption. */
    public OptionInstance(String name, String captionKey, TooltipSupplier<T> tooltip, Function<T, Component> valueText,
            ValueSet<T> values, T initial, Function<String, T> parse, Consumer<T> onValueUpdate) {
        this.name = name;
        this.caption = Component.translatable(captionKey);
        this.tooltip = tooltip;
        this.toString = v -> Component.literal(caption.getString() + ": " + valueText.apply(v).getString());
        this.values = values;
        this.value = initial;
        this.parse = parse;
        this.onValueUpdate = onValueUpdate;
    }

    public T get() {
        return value;
    }

    /**
     * A value that the value set rejects is dropped and the current value stays. The game's
     * OptionInstance instead logs an error and falls back to the option's initial value.
     */
    public void set(T v) {
        T next = values.validateValue(v).orElse(null);
        if (next == null || next.equals(value)) return;
        value = next;
        onValueUpdate.accept(next);
    }

    public ValueSet<T> values() {
        return values;
    }

    @Override
    public String toString() {
        return caption.getString();
    }

    public interface TooltipSupplier<T> {
        Tooltip apply(T value);

        static <T> TooltipSupplier<T> noTooltip() {
            return v -> null;
        }
    }

    public interface ValueSet<T> {
        Optional<T> validateValue(T value);
    }

    public interface CycleableValueSet<T> extends ValueSet<T> {
        CycleButton.ValueListSupplier<T> valueListSupplier();

        default ValueSetter<T> valueSetter() {
            return OptionInstance::set;
        }

        interface ValueSetter<T> {
            void set(OptionInstance<T> option, T value);
        }
    }

    public interface SliderableValueSet<T> extends ValueSet<T> {
        double toSliderValue(T value);

        T fromSliderValue(double slider);

        default boolean applyValueImmediately() {
            return true;
        }
    }

    public interface SliderableOrCyclableValueSet<T> extends CycleableValueSet<T>, SliderableValueSet<T> {
        boolean createCycleButton();
    }

    /** A fixed list of values, cycled through. */
    public record Enum<T>(List<T> list) implements CycleableValueSet<T> {
        @Override
        public Optional<T> validateValue(T v) {
            return list.contains(v) ? Optional.of(v) : Optional.empty();
        }

        @Override
        public CycleButton.ValueListSupplier<T> valueListSupplier() {
            return () -> list;
        }
    }

    /** Whole numbers from min to max, on a slider. */
    public record IntRange(int min, int max) implements SliderableValueSet<Integer> {
        @Override
        public Optional<Integer> validateValue(Integer v) {
            return v >= min && v <= max ? Optional.of(v) : Optional.empty();
        }

        @Override
        public double toSliderValue(Integer v) {
            return (v - min) / (double) (max - min);
        }

        @Override
        public Integer fromSliderValue(double s) {
            return (int) Math.round(min + s * (max - min));
        }
    }

    /** Decimal numbers from min to max, on a slider. */
    public record DoubleRange(double min, double max) implements SliderableValueSet<Double> {
        @Override
        public Optional<Double> validateValue(Double v) {
            return v >= min && v <= max ? Optional.of(v) : Optional.empty();
        }

        @Override
        public double toSliderValue(Double v) {
            return (v - min) / (max - min);
        }

        @Override
        public Double fromSliderValue(double s) {
            return min + s * (max - min);
        }
    }
}
