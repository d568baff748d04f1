// Stand-in for Minecraft's Tessellator (class_289): one buffer; drawing is not rebuilt.
package net.minecraft;

public class class_289 {
    private static final class_289 INSTANCE = new class_289();

    private final class_287 buffer = new class_287();

    public static class_289 method_1348() {
        return INSTANCE;
    }

    public class_287 method_1349() {
        return buffer;
    }

    /**
     * Draws nothing here; Minecraft ends the buffer and draws it.
     */
    public void method_1350() {
    }
}
