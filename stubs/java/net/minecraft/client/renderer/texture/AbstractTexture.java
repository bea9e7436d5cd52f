// Stand-in for Minecraft's AbstractTexture: a texture held by the TextureManager.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture implements AutoCloseable {
    /**
     * This does nothing in this stub, unlike Minecraft's, which frees the GPU texture.
     */
    @Override
    public void close() {
    }
}
