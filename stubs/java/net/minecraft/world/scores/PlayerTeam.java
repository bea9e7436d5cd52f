// Stand-in for Minecraft's PlayerTeam: a scoreboard team with its name prefix and members.
package net.minecraft.world.scores;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.network.chat.Component;

public class PlayerTeam {
    private final String name;
    private final Set<String> players = new LinkedHashSet<>();
    private Component playerPrefix = Component.empty();

    public PlayerTeam(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Component getPlayerPrefix() {
        return playerPrefix;
    }

    /**
     * The prefix is stored as given, so null stays null, unlike Minecraft, which swaps a null
     * prefix for an empty component.
     */
    public void setPlayerPrefix(Component prefix) {
        playerPrefix = prefix;
    }

    public Set<String> getPlayers() {
        return players;
    }
}
