// Stand-in for Minecraft's Text (class_2561): a string with a style.
package net.minecraft;

public interface class_2561 {
    String getString();

    class_2583 method_10866();

    static class_5250 method_43470(String string) {
        return new class_5250(string, class_2583.field_24360);
    }

    default class_5250 method_27661() {
        return new class_5250(getString(), method_10866());
    }
}
