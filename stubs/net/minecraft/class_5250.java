// Stand-in for Minecraft's MutableText (class_5250).
package net.minecraft;

public class class_5250 implements class_2561 {
    private final String string;
    private class_2583 style;

    class_5250(String string, class_2583 style) {
        this.string = string;
        this.style = style;
    }

    @Override
    public String getString() {
        return string;
    }

    @Override
    public class_2583 method_10866() {
        return style;
    }

    public class_5250 method_27692(class_124 formatting) {
        this.style = new class_2583(formatting.method_532());
        return this;
    }

    @Override
    public String toString() {
        return style.color == null ? string : string + " " + style;
    }
}
