// Stand-in for Minecraft's LanServerDetection: the LAN announcement listener; no network here, so it hears the worlds the driver opens to LAN.
package net.minecraft.client.server;

import java.util.ArrayList;
import java.util.List;

import org.jspecify.annotations.Nullable;

public class LanServerDetection {
    public static class LanServerList {
        private final List<LanServer> servers = new ArrayList<>();
        private boolean dirty;

        /** A world heard again (same address) is not added twice. */
        public synchronized void addServer(LanServer server) {
            if (servers.stream().anyMatch(s -> s.getAddress().equals(server.getAddress()))) return;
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
        /** The worlds opened to LAN on this machine; each keeps announcing itself, so every detector hears all of them. */
        private static final List<LanServer> ANNOUNCED = new ArrayList<>();
        private final LanServerList list;

        public LanServerDetector(LanServerList list) {
            super("LanServerDetector");
            this.list = list;
            setDaemon(true);
        }

        /** The driver's side: a world on this machine opened to LAN at {@code port} starts announcing {@code motd}. */
        public static void announce(String motd, int port) {
            synchronized (ANNOUNCED) {
                ANNOUNCED.add(new LanServer(motd, "127.0.0.1:" + port));
                ANNOUNCED.notifyAll();
            }
        }

        /** Hears each announcement until interrupted. */
        @Override
        public void run() {
            try {
                for (int heard = 0; !isInterrupted(); heard++) {
                    LanServer server;
                    synchronized (ANNOUNCED) {
                        while (heard == ANNOUNCED.size()) ANNOUNCED.wait();
                        server = ANNOUNCED.get(heard);
                    }
                    list.addServer(server);
                }
            } catch (InterruptedException e) {
                // The screen closed: stop listening.
            }
        }
    }
}
