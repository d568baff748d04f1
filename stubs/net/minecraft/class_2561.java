// Stand-in for Minecraft's Text (class_2561): a string with a style, followed by its appended texts.
package net.minecraft;

public interface class_2561 extends class_5348 {
    String getString();

    class_2583 method_10866();

    class_5250 method_27661();

    static class_5250 method_43470(String string) {
        return new class_5250(string, class_2583.field_24360);
    }

    static class_5250 method_43473() {
        return new class_5250("", class_2583.field_24360);
    }
}
