// Stand-in for Minecraft's CloudStatus: how clouds are drawn.
package net.minecraft.client;

public enum CloudStatus {
    OFF("options.off"), FAST("options.clouds.fast"), FANCY("options.clouds.fancy");

    private final String key;

    CloudStatus(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
