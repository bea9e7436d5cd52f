// Stand-in for Blaze3D's RenderTarget: the frame buffer a frame is drawn into (only its size here).
package com.mojang.blaze3d.pipeline;

public class RenderTarget {
    public int width;
    public int height;

    public RenderTarget(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
