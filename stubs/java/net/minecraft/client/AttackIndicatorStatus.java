// Stand-in for Minecraft's AttackIndicatorStatus: where the attack cooldown is shown.
package net.minecraft.client;

public enum AttackIndicatorStatus {
    OFF("options.off"), CROSSHAIR("options.attack.crosshair"), HOTBAR("options.attack.hotbar");

    private final String key;

    AttackIndicatorStatus(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
