// Stand-in for Minecraft's ServerStatus: what a server answers to a status ping.
package net.minecraft.network.protocol.status;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;

/**
 * Unlike Minecraft, this stub has no favicon and no secure-chat flag.
 */
public record ServerStatus(Component description, Optional<Players> players, Optional<Version> version) {
    public record Players(int max, int online, List<String> sample) {}

    public record Version(String name, int protocol) {}
}
