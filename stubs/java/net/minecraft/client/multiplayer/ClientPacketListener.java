// Stand-in for Minecraft's ClientPacketListener: the client's side of a connection (tab list, sent chat and commands).
package net.minecraft.client.multiplayer;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.ServerLinks;
import net.minecraft.server.dialog.Dialog;

import org.jspecify.annotations.Nullable;

public class ClientPacketListener {
    private final Minecraft minecraft;
    private final @Nullable ServerData serverData;
    private final Map<UUID, PlayerInfo> players = new LinkedHashMap<>();
    private final SessionSearchTrees searchTrees = new SessionSearchTrees();
    private final ClientAdvancements advancements = new ClientAdvancements();
    private ServerLinks serverLinks = ServerLinks.EMPTY;

    /** {@code serverData} is the server joined, null in single player. */
    public ClientPacketListener(Minecraft minecraft, @Nullable ServerData serverData) {
        this.minecraft = minecraft;
        this.serverData = serverData;
    }

    /** A player joins the tab list (the driver's {@code player NAME UUID}); the same UUID again replaces it. */
    public void addPlayer(PlayerInfo info) {
        players.put(info.getProfile().id(), info);
    }

    /** A time packet from the server (the driver's {@code time GAMETIME}). */
    public void handleSetTime(long gameTime, long dayTime) {
        if (minecraft.level != null) minecraft.level.setTimeFromServer(gameTime, dayTime);
    }

    public void removePlayer(UUID id) {
        players.remove(id);
    }

    public Collection<PlayerInfo> getOnlinePlayers() {
        return players.values();
    }

    public Collection<PlayerInfo> getListedOnlinePlayers() {
        // Returns every player, as getOnlinePlayers does; the game returns only the players
        // flagged as listed in the tab list.
        return players.values();
    }

    public @Nullable PlayerInfo getPlayerInfo(UUID id) {
        return players.get(id);
    }

    public @Nullable ServerData getServerData() {
        return serverData;
    }

    /** In single player the integrated server runs the command too. */
    public void sendCommand(String command) {
        // Printed, and nothing goes over a connection; the game sends a command packet to the
        // server.
        System.out.println("-> command " + command);
        IntegratedServer server = minecraft.getSingleplayerServer();
        if (server != null) server.runCommand(command);
    }

    public void sendChat(String message) {
        // Only printed; the game sends the message to the server in a chat packet.
        System.out.println("-> chat " + message);
    }

    public RegistryAccess registryAccess() {
        return minecraft.level.registryAccess();
    }

    public SessionSearchTrees searchTrees() {
        return searchTrees;
    }

    public ClientAdvancements getAdvancements() {
        return advancements;
    }

    public ServerLinks serverLinks() {
        return serverLinks;
    }

    public void setServerLinks(ServerLinks links) {
        this.serverLinks = links;
    }

    /** The game would open the dialog's screen; the stand-in prints it. */
    public void showDialog(Holder<Dialog> dialog, @Nullable Screen previous) {
        System.out.println("dialog " + dialog.value().common().computeExternalTitle().getString());
    }
}
