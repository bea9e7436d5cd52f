// Stand-in for Minecraft's FaviconTexture: a server's or world's icon uploaded to the TextureManager.
package net.minecraft.client.gui.screens;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.Identifier;

public final class FaviconTexture implements AutoCloseable {
    private static final Identifier MISSING = Identifier.withDefaultNamespace("textures/misc/unknown_server.png");
    private final TextureManager textureManager;
    private final Identifier location;
    private boolean uploaded;
    private boolean closed;

    private FaviconTexture(TextureManager textureManager, Identifier location) {
        this.textureManager = textureManager;
        this.location = location;
    }

    public static FaviconTexture forServer(TextureManager tm, String ip) {
        return new FaviconTexture(tm, Identifier.withDefaultNamespace("servers/" + hash(ip) + "/icon"));
    }

    public static FaviconTexture forWorld(TextureManager tm, String levelId) {
        String safe = levelId.toLowerCase(java.util.Locale.ROOT).replaceAll("[^a-z0-9_.-]", "_");
        return new FaviconTexture(tm, Identifier.withDefaultNamespace("worlds/" + safe + "/" + hash(levelId) + "/icon"));
    }

    private static String hash(String s) {
        // Uses the hex of String.hashCode, whereas Minecraft's FaviconTexture names the texture by
        // a SHA-1 hash of the address or level id.
        return Integer.toHexString(s.hashCode());
    }

    public void upload(NativeImage image) {
        if (image.getWidth() != 64 || image.getHeight() != 64) {
            image.close();
            throw new IllegalArgumentException("Icon must be 64x64, was " + image.getWidth() + "x" + image.getHeight());
        }
        textureManager.register(location, new DynamicTexture(location::toString, image));
        uploaded = true;
    }

    public void clear() {
        if (uploaded) textureManager.release(location);
        uploaded = false;
    }

    public Identifier textureLocation() {
        return uploaded ? location : MISSING;
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        clear();
        closed = true;
    }
}
