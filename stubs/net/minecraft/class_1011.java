// Stand-in for Minecraft's NativeImage (class_1011): real pixels, ABGR as the game's (alpha, blue, green, red), read (PNG, or any image ImageIO reads) and written as PNG.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;

import javax.imageio.ImageIO;

public class class_1011 implements AutoCloseable {
    private final int width;
    private final int height;
    private final int[] pixels;

    public class_1011(int width, int height, boolean useStb) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    private class_1011(BufferedImage image) {
        this.width = image.getWidth();
        this.height = image.getHeight();
        this.pixels = image.getRGB(0, 0, width, height, null, 0, width);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = swapRedBlue(pixels[i]);
        }
    }

    /** ARGB to ABGR and back. */
    private static int swapRedBlue(int color) {
        return color & 0xFF00FF00 | (color >> 16) & 0xFF | (color & 0xFF) << 16;
    }

    public static class_1011 method_4309(InputStream stream) throws IOException {
        BufferedImage image = ImageIO.read(stream);
        if (image == null) {
            throw new IOException("Bad PNG image");
        }
        return new class_1011(image);
    }

    /**
     * The format argument is ignored, and the pixels keep the layout the stream gives. The game's
     * reader decodes into the channel layout that format names.
     */
    public static class_1011 method_4310(class_1012 format, InputStream stream) throws IOException {
        return method_4309(stream);
    }

    public int method_4307() {
        return width;
    }

    public int method_4323() {
        return height;
    }

    public int method_4315(int x, int y) {
        return pixels[index(x, y)];
    }

    public void method_4305(int x, int y, int color) {
        pixels[index(x, y)] = color;
    }

    /** Scales a region of this image to fill the whole target image (nearest pixel). */
    public void method_4300(int x, int y, int regionWidth, int regionHeight, class_1011 target) {
        for (int ty = 0; ty < target.height; ty++) {
            for (int tx = 0; tx < target.width; tx++) {
                target.method_4305(tx, ty, method_4315(x + tx * regionWidth / target.width, y + ty * regionHeight / target.height));
            }
        }
    }

    private int index(int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height) {
            throw new IllegalArgumentException("(" + x + ", " + y + ") is outside the " + width + "x" + height + " image");
        }
        return y * width + x;
    }

    public void method_4314(Path path) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int i = 0; i < pixels.length; i++) {
            image.setRGB(i % width, i / width, swapRedBlue(pixels[i]));
        }
        ImageIO.write(image, "png", path.toFile());
    }

    @Override
    public void close() {
    }

    public enum class_1012 {
        field_4997
    }
}
