// Stand-in for Minecraft's GraphicsPreset: the graphics quality choices.
package net.minecraft.client;

public enum GraphicsPreset {
    FAST("options.graphics.fast"), FANCY("options.graphics.fancy"), FABULOUS("options.graphics.fabulous");

    private final String key;

    GraphicsPreset(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
