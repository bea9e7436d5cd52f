// Stand-in for Minecraft's Scoreboard: teams with their members, objectives, scores and which objective each slot shows.
package net.minecraft.world.scores;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jspecify.annotations.Nullable;

public class Scoreboard {
    private final Map<String, PlayerTeam> teams = new LinkedHashMap<>();
    private final Map<String, PlayerTeam> teamOfPlayer = new HashMap<>();
    private final Map<String, Objective> objectives = new LinkedHashMap<>();
    private final Map<Objective, Map<String, ReadOnlyScoreInfo>> scores = new HashMap<>();
    private final Map<DisplaySlot, Objective> displayed = new EnumMap<>(DisplaySlot.class);

    public PlayerTeam addPlayerTeam(String name) {
        return teams.computeIfAbsent(name, PlayerTeam::new);
    }

    public @Nullable PlayerTeam getPlayerTeam(String name) {
        return teams.get(name);
    }

    /** Puts the player in the team, out of any other. */
    public void addPlayerToTeam(String player, PlayerTeam team) {
        PlayerTeam old = teamOfPlayer.put(player, team);
        if (old != null) old.getPlayers().remove(player);
        team.getPlayers().add(player);
    }

    public @Nullable PlayerTeam getPlayersTeam(String player) {
        return teamOfPlayer.get(player);
    }

    public void addObjective(Objective objective) {
        // A taken name silently replaces the old objective here; Minecraft's addObjective throws
        // for a name already in use.
        objectives.put(objective.getName(), objective);
    }

    public @Nullable Objective getObjective(String name) {
        return objectives.get(name);
    }

    public void setPlayerScore(ScoreHolder holder, Objective objective, int value) {
        scores.computeIfAbsent(objective, o -> new HashMap<>()).put(holder.getScoreboardName(), new ReadOnlyScoreInfo(value));
    }

    public @Nullable ReadOnlyScoreInfo getPlayerScoreInfo(ScoreHolder holder, Objective objective) {
        return scores.getOrDefault(objective, Map.of()).get(holder.getScoreboardName());
    }

    public void setDisplayObjective(DisplaySlot slot, @Nullable Objective objective) {
        displayed.put(slot, objective);
    }

    public @Nullable Objective getDisplayObjective(DisplaySlot slot) {
        return displayed.get(slot);
    }
}
