// Stand-in for Minecraft's NativeImageBackedTexture (class_1043): a texture made from an image in memory; counts its uploads.
package net.minecraft;

public class class_1043 extends class_1044 {
    private final class_1011 image;
    private int uploads;

    public class_1043(class_1011 image) {
        this.image = image;
    }

    public class_1011 method_4525() {
        return image;
    }

    public void method_4524() {
        // Only counts; the game uploads the image to the GPU.
        uploads++;
    }

    /** Host side: how often the image was uploaded. */
    public int uploads() {
        return uploads;
    }

    @Override
    public void close() {
        image.close();
    }
}
