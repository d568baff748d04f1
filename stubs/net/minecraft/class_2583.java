// Stand-in for Minecraft's Style (class_2583): the colour of a text.
package net.minecraft;

public final class class_2583 {
    public static final class_2583 field_24360 = new class_2583(null);

    final Integer color;

    class_2583(Integer color) {
        this.color = color;
    }

    public class_2583 method_27703(class_5251 color) {
        return new class_2583(color == null ? null : color.rgb);
    }

    /** A colour formatting sets the colour; reset clears it. */
    public class_2583 method_27706(class_124 formatting) {
        return new class_2583(formatting.method_532());
    }

    /** As a text's visit hands it on: a colour the text doesn't set comes from its parent. */
    class_2583 withParent(class_2583 parent) {
        return color != null || parent == null ? this : parent;
    }

    @Override
    public String toString() {
        return color == null ? "" : String.format("#%06X", color);
    }
}
