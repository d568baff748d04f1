// Stand-in for Minecraft's Formatting (class_124): the colours x_x names, with their RGB and codes, and reset.
package net.minecraft;

public enum class_124 {
    field_1060('a', 0x55FF55),
    field_1054('e', 0xFFFF55),
    field_1065('6', 0xFFAA00),
    field_1061('c', 0xFF5555),
    field_1070('r', null);

    private final char code;
    private final Integer color;

    class_124(char code, Integer color) {
        this.code = code;
        this.color = color;
    }

    public Integer method_532() {
        return color;
    }

    public boolean method_543() {
        return color != null;
    }

    public static class_124 method_544(char code) {
        for (class_124 formatting : values()) {
            // Case-sensitive here; the game lowercases the code first.
            if (formatting.code == code) {
                return formatting;
            }
        }
        return null;
    }
}
