// Stand-in for Minecraft's Formatting (class_124): the colours x_x names, with their RGB.
package net.minecraft;

public enum class_124 {
    field_1060(0x55FF55),
    field_1054(0xFFFF55),
    field_1065(0xFFAA00),
    field_1061(0xFF5555);

    private final Integer color;

    class_124(Integer color) {
        this.color = color;
    }

    public Integer method_532() {
        return color;
    }
}
