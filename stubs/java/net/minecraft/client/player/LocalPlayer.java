// Stand-in for Minecraft's LocalPlayer: the client's own player; messages to it are printed, its connection sends.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.stats.StatsCounter;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec2;

public class LocalPlayer extends Player {
    public final ClientPacketListener connection;
    private final StatsCounter stats = new StatsCounter();
    public final ClientInput input = new KeyboardInput(Minecraft.getInstance().options);

    public LocalPlayer(ClientLevel level, ClientPacketListener connection, GameProfile profile) {
        super(level, profile);
        this.connection = connection;
    }

    /** To the HUD's overlay (action bar) line or to the chat; both print the text. */
    public void displayClientMessage(Component message, boolean overlay) {
        if (overlay) Minecraft.getInstance().gui.hud.setOverlayMessage(message, false);
        else Minecraft.getInstance().gui.hud.getChat().addMessage(message);
    }

    public void sendOverlayMessage(Component message) {
        displayClientMessage(message, true);
    }

    public void sendSystemMessage(Component message) {
        displayClientMessage(message, false);
    }

    /** Walks by the movement keys: the input's move vector (x left, y forward) turned by the yaw, 0.2 blocks a tick. */
    @Override
    public void tick() {
        super.tick();
        input.tick();
        Vec2 v = input.getMoveVector();
        float sin = Mth.sin(getYRot() * Mth.DEG_TO_RAD), cos = Mth.cos(getYRot() * Mth.DEG_TO_RAD);
        // The player moves straight by 0.2 blocks a tick, with no collision, gravity or sprint, in
        // this stub, unlike Minecraft's LocalPlayer, which moves through its physics and collision
        // code.
        setPos(getX() + (v.x * cos - v.y * sin) * 0.2, getY(), getZ() + (v.y * cos + v.x * sin) * 0.2);
    }

    public StatsCounter getStats() {
        return stats;
    }

    /** Asks the server to respawn; the stand-in server brings the player back at full health. */
    public void respawn() {
        System.out.println("-> respawn");
        // Health is restored on the client here, unlike Minecraft's LocalPlayer, which only sends
        // a respawn request to the server.
        setHealth(getMaxHealth());
    }
}
