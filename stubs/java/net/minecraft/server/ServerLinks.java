// Stand-in for Minecraft's ServerLinks: the links a server sends for its pause-menu dialog.
package net.minecraft.server;

import java.net.URI;
import java.util.List;

import net.minecraft.network.chat.Component;

public record ServerLinks(List<Entry> entries) {
    public static final ServerLinks EMPTY = new ServerLinks(List.of());

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    /**
     * In this stub an entry has only a custom name and never a known link type, unlike Minecraft.
     */
    public record Entry(Component name, URI link) {}
}
