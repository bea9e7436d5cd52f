// Stand-in for Minecraft's EventLoopGroupHolder: names the network transport (no network runs here).
package net.minecraft.server.network;

public record EventLoopGroupHolder(String name) {
    public static EventLoopGroupHolder remote(boolean useNativeTransport) {
        return new EventLoopGroupHolder(useNativeTransport ? "native" : "nio");
    }
}
