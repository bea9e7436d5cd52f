// Stand-in for Minecraft's PlayerInfo: one entry of the tab list (profile, latency, game mode, team, skin).
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.world.level.GameType;
import net.minecraft.world.scores.PlayerTeam;

import org.jspecify.annotations.Nullable;

public class PlayerInfo {
    private final GameProfile profile;
    private final PlayerSkin skin;
    private int latency;
    private GameType gameMode = GameType.SURVIVAL;
    private @Nullable PlayerTeam team;
    private int tabListOrder;

    public PlayerInfo(GameProfile profile) {
        this.profile = profile;
        // Built from the profile name alone; the game looks the skin up from the profile's
        // textures and may replace it once it has downloaded.
        this.skin = PlayerSkin.of(profile.name());
    }

    public GameProfile getProfile() {
        return profile;
    }

    public PlayerSkin getSkin() {
        return skin;
    }

    public boolean showHat() {
        return true;
    }

    public int getLatency() {
        return latency;
    }

    public void setLatency(int latency) {
        this.latency = latency;
    }

    public GameType getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameType gameMode) {
        this.gameMode = gameMode;
    }

    public @Nullable PlayerTeam getTeam() {
        return team;
    }

    public void setTeam(@Nullable PlayerTeam team) {
        this.team = team;
    }

    public int getTabListOrder() {
        return tabListOrder;
    }

    public void setTabListOrder(int order) {
        this.tabListOrder = order;
    }
}
