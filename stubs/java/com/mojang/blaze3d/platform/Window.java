// Stand-in for Blaze3D's Window: window size and GUI scale; the driver's "size W H" sets the GUI size.
package com.mojang.blaze3d.platform;

public final class Window {
    private int width;
    private int height;
    private int guiScale;

    public Window(int width, int height) {
        this.width = width;
        this.height = height;
        guiScale = 1;
        while (width / (guiScale + 1) >= 320 && height / (guiScale + 1) >= 240) guiScale++;
    }

    /** Sets the GUI-scaled size; the frame buffer follows at the current scale. */
    public void setGuiSize(int guiWidth, int guiHeight) {
        width = guiWidth * guiScale;
        height = guiHeight * guiScale;
    }

    public int getGuiScale() {
        return guiScale;
    }

    public int getGuiScaledWidth() {
        return width / guiScale;
    }

    public int getGuiScaledHeight() {
        return height / guiScale;
    }

    public int getScreenWidth() {
        return width;
    }

    public int getScreenHeight() {
        return height;
    }

    /** The native window handle; the stand-in has one window. */
    public long handle() {
        return 1L;
    }

    /** Applies the chosen full-screen video mode; the stand-in has one mode, so nothing changes. */
    public void changeFullscreenVideoMode() {
    }
}
