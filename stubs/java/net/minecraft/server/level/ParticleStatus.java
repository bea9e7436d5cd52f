// Stand-in for Minecraft's ParticleStatus: how many particles are shown.
package net.minecraft.server.level;

public enum ParticleStatus {
    ALL("options.particles.all"), DECREASED("options.particles.decreased"), MINIMAL("options.particles.minimal");

    private final String key;

    ParticleStatus(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
