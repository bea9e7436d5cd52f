// Stand-in for Blaze3D's InputConstants: keys and mouse buttons (SDL numbering) and which keys are held.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

public final class InputConstants {
    public static final Key UNKNOWN = new Key(Type.KEYBOARD, -1);
    private static final Set<Integer> HELD = new HashSet<>();

    /** The driver's hold / release lines. */
    public static synchronized void setKeyDown(int key, boolean down) {
        if (down) HELD.add(key);
        else HELD.remove(key);
    }

    public static synchronized boolean isKeyDown(int key) {
        return HELD.contains(key);
    }

    public static Key getKey(KeyEvent event) {
        return Type.KEYBOARD.getOrCreate(event.key());
    }

    public enum Type {
        KEYBOARD, MOUSE;

        public Key getOrCreate(int code) {
            // Makes a new Key on every call; the real Type caches one Key per code. As records,
            // these still compare equal.
            return new Key(this, code);
        }
    }

    public record Key(Type type, int value) {
        public Type getType() {
            return type;
        }

        public int getValue() {
            return value;
        }

        public Component getDisplayName() {
            return Component.literal(name());
        }

        private String name() {
            if (value < 0) return "Not Bound";
            if (type == Type.MOUSE) return switch (value) {
                case 1 -> "Left Button";
                case 2 -> "Middle Button";
                case 3 -> "Right Button";
                default -> "Button " + value;
            };
            if (value >= 4 && value <= 29) return String.valueOf((char) ('A' + value - 4));
            if (value >= 30 && value <= 38) return String.valueOf(value - 29);
            if (value >= 58 && value <= 69) return "F" + (value - 57);
            return switch (value) {
                case 39 -> "0";
                case 40 -> "Enter";
                case 41 -> "Escape";
                case 42 -> "Backspace";
                case 43 -> "Tab";
                case 44 -> "Space";
                case 79 -> "Right Arrow";
                case 80 -> "Left Arrow";
                case 81 -> "Down Arrow";
                case 82 -> "Up Arrow";
                case 224 -> "Left Control";
                case 225 -> "Left Shift";
                case 226 -> "Left Alt";
                case 228 -> "Right Control";
                case 229 -> "Right Shift";
                case 230 -> "Right Alt";
                default -> "Key " + value;
            };
        }
    }
}
