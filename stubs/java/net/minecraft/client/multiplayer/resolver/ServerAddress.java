// Stand-in for Minecraft's ServerAddress: a host and port parsed from "host[:port]".
package net.minecraft.client.multiplayer.resolver;

import com.google.common.net.HostAndPort;
import com.google.common.net.InetAddresses;

import java.net.IDN;
import java.util.regex.Pattern;

public record ServerAddress(String host, int port) {
    public static final int DEFAULT_PORT = 25565;
    private static final ServerAddress INVALID = new ServerAddress("server.invalid", DEFAULT_PORT);
    private static final Pattern HOST_NAME = Pattern.compile("[A-Za-z0-9_-]+(\\.[A-Za-z0-9_-]+)*\\.?");

    public static ServerAddress parseString(String input) {
        if (!isValidAddress(input)) return INVALID;
        HostAndPort hp = HostAndPort.fromString(input.trim());
        return new ServerAddress(hp.getHost(), hp.getPortOrDefault(DEFAULT_PORT));
    }

    /** A host name (letters, digits, '-', '_' in dot-separated labels, IDN allowed) or an IP, and an optional port 1..65535. */
    public static boolean isValidAddress(String input) {
        // Stricter than the game's check, which only needs a non-empty host that IDN accepts: this
        // one trims, refuses port 0 and tests the host pattern.
        try {
            HostAndPort hp = HostAndPort.fromString(input.trim());
            String host = hp.getHost();
            if (host.isEmpty() || hp.hasPort() && hp.getPort() == 0) return false;
            return InetAddresses.isInetAddress(host) || HOST_NAME.matcher(IDN.toASCII(host)).matches();
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    @Override
    public String toString() {
        return HostAndPort.fromParts(host, port).toString();
    }
}
