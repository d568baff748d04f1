// Stand-in for Minecraft's Style (class_2583): the colour and the font of a text.
package net.minecraft;

public final class class_2583 {
    public static final class_2583 field_24360 = new class_2583(null, null);

    final Integer color;
    private final class_2960 font;

    class_2583(Integer color, class_2960 font) {
        this.color = color;
        this.font = font;
    }

    public class_2583 method_27703(class_5251 color) {
        return new class_2583(color == null ? null : color.rgb, font);
    }

    /** A colour formatting sets the colour; reset clears it. */
    public class_2583 method_27706(class_124 formatting) {
        // Only the colour is taken here; Minecraft's Style also sets bold, italic and the like.
        return new class_2583(formatting.method_532(), font);
    }

    public class_2583 method_27704(class_2960 font) {
        return new class_2583(color, font);
    }

    /** As a text's visit hands it on: what the text doesn't set comes from its parent. */
    class_2583 withParent(class_2583 parent) {
        return parent == null ? this : new class_2583(color != null ? color : parent.color, font != null ? font : parent.font);
    }

    /** The colour as {@code #RRGGBB} and a font other than the default, e.g. {@code #FFAA00 font x_x:icons}. */
    @Override
    public String toString() {
        String colour = color == null ? "" : String.format("#%06X", color);
        return font == null ? colour : (colour + " font " + font).trim();
    }
}
