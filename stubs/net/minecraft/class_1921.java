// Stand-in for Minecraft's RenderLayer (class_1921): named layers only.
package net.minecraft;

public class class_1921 {
    private static final class_1921 DEBUG_FILLED_BOX = new class_1921("debug_filled_box");
    private static final class_1921 LINES = new class_1921("lines");
    private static final class_1921 GUI = new class_1921("gui");

    private final String name;

    private class_1921(String name) {
        this.name = name;
    }

    public static class_1921 method_49042() {
        return DEBUG_FILLED_BOX;
    }

    public static class_1921 method_51784() {
        return GUI;
    }

    public static class_1921 method_23594() {
        return LINES;
    }

    @Override
    public String toString() {
        return name;
    }
}
