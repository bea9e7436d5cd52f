// Stand-in for Minecraft's ServerData: one entry of the server list with its last ping result.
package net.minecraft.client.multiplayer;

import java.util.List;
import java.util.Locale;

import net.minecraft.SharedConstants;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.status.ServerStatus;

import org.jspecify.annotations.Nullable;

public class ServerData {
    public String name;
    public String ip;
    public @Nullable Component motd = Component.empty();
    public Component status = Component.empty();
    public Component version = Component.literal(SharedConstants.getCurrentVersion().name());
    public ServerStatus.@Nullable Players players;
    public long ping;
    public int protocol = SharedConstants.getCurrentVersion().protocolVersion();
    public List<Component> playerList = List.of();
    private final Type type;
    private State state = State.INITIAL;
    private ServerPackStatus packStatus = ServerPackStatus.PROMPT;
    private byte @Nullable [] iconBytes;

    public ServerData(String name, String ip, Type type) {
        this.name = name;
        this.ip = ip;
        this.type = type;
    }

    public Type type() {
        return type;
    }

    public State state() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public ServerPackStatus getResourcePackStatus() {
        return packStatus;
    }

    public void setResourcePackStatus(ServerPackStatus status) {
        this.packStatus = status;
    }

    public byte @Nullable [] getIconBytes() {
        return iconBytes;
    }

    public void setIconBytes(byte @Nullable [] bytes) {
        this.iconBytes = bytes;
    }

    public void copyNameIconFrom(ServerData other) {
        ip = other.ip;
        name = other.name;
        iconBytes = other.iconBytes;
    }

    public enum Type { LAN, REALM, OTHER }

    public enum State { INITIAL, PINGING, UNREACHABLE, INCOMPATIBLE, SUCCESSFUL }

    public enum ServerPackStatus {
        ENABLED, DISABLED, PROMPT;

        public Component getName() {
            return Component.translatable("manageServer.resourcePack." + name().toLowerCase(Locale.ROOT));
        }
    }
}
