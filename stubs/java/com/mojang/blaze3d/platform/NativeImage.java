// Stand-in for Blaze3D's NativeImage: an ARGB pixel image decoded from and written to PNG (via javax.imageio).
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;

import javax.imageio.ImageIO;

public final class NativeImage implements AutoCloseable {
    private final Format format;
    private final BufferedImage image;

    private NativeImage(Format format, BufferedImage image) {
        this.format = format;
        this.image = image;
    }

    public static NativeImage read(InputStream in) throws IOException {
        BufferedImage src = ImageIO.read(in);
        if (src == null) throw new IOException("Not an image");
        int w = src.getWidth(), h = src.getHeight();
        BufferedImage argb = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        argb.setRGB(0, 0, w, h, src.getRGB(0, 0, w, h, null, 0, w), 0, w);
        return new NativeImage(src.getColorModel().hasAlpha() ? Format.RGBA : Format.RGB, argb);
    }

    public static NativeImage read(byte[] bytes) throws IOException {
        return read(new ByteArrayInputStream(bytes));
    }

    public Format format() {
        return format;
    }

    public int getWidth() {
        return image.getWidth();
    }

    public int getHeight() {
        return image.getHeight();
    }

    public int getPixel(int x, int y) {
        return image.getRGB(x, y);
    }

    public void setPixel(int x, int y, int argb) {
        image.setRGB(x, y, argb);
    }

    public void writeToFile(Path target) throws IOException {
        ImageIO.write(image, "png", target.toFile());
    }

    /**
     * Does nothing; the real NativeImage frees its native pixel memory on close.
     */
    @Override
    public void close() {
    }

    public enum Format {
        RGBA, RGB
    }
}
