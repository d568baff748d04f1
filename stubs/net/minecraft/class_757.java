// Stand-in for Minecraft's GameRenderer (class_757): its shader getters and the floating item it shows.
package net.minecraft;

public class class_757 {
    private static final class_5944 POSITION_COLOR = new class_5944("position_color");
    private static final class_5944 RENDERTYPE_LINES = new class_5944("rendertype_lines");
    private static final class_5944 POSITION_TEX = new class_5944("position_tex");

    public static class_5944 method_34535() {
        return RENDERTYPE_LINES;
    }

    public static class_5944 method_34540() {
        return POSITION_COLOR;
    }

    public static class_5944 method_34542() {
        return POSITION_TEX;
    }

    private class_1799 field_4006;

    /**
     * Only stores and prints the item; Minecraft's also starts the timer that animates the
     * floating item on screen.
     */
    public void method_3189(class_1799 floatingItem) {
        this.field_4006 = floatingItem;
        System.out.println("floating item> " + floatingItem);
    }
}
