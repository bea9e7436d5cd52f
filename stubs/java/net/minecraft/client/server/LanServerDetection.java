// Stand-in for Minecraft's LanServerDetection: the LAN announcement listener (no network here, so it hears none).
package net.minecraft.client.server;

import java.util.ArrayList;
import java.util.List;

import org.jspecify.annotations.Nullable;

public class LanServerDetection {
    public static class LanServerList {
        private final List<LanServer> servers = new ArrayList<>();
        private boolean dirty;

        public synchronized void addServer(LanServer server) {
            servers.add(server);
            dirty = true;
        }

        /** The servers found, when something changed since the last call; else null. */
        public synchronized @Nullable List<LanServer> takeDirtyServers() {
            if (!dirty) return null;
            dirty = false;
            return List.copyOf(servers);
        }
    }

    public static class LanServerDetector extends Thread {
        private final LanServerList list;

        public LanServerDetector(LanServerList list) {
            super("LanServerDetector");
            this.list = list;
            setDaemon(true);
        }

        @Override
        public void run() {
            // No network: no announcements arrive, so nothing is added to the list.
        }
    }
}
