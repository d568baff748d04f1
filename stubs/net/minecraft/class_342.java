// Stand-in for Minecraft's TextFieldWidget (class_342): a placeholder and a change listener.
package net.minecraft;

import java.util.function.Consumer;

/**
 * Constructor arguments are ignored. The placeholder and change listener are only stored, and
 * nothing here calls the listener.
 */
public class class_342 implements class_364, class_4068, class_6379 {
    private class_2561 placeholder;
    private Consumer<String> changedListener;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
    }

    public void method_47404(class_2561 placeholder) {
        this.placeholder = placeholder;
    }

    public void method_1863(Consumer<String> changedListener) {
        this.changedListener = changedListener;
    }
}
