// Stand-in for Minecraft's EntityRenderer (class_897): not rebuilt; x_x's mixin hooks how it draws an entity's label.
package net.minecraft;

public abstract class class_897<T extends class_1297> {
    protected final class_898 field_4676;
    private final class_327 textRenderer;

    protected class_897(class_898 dispatcher, class_327 textRenderer) {
        this.field_4676 = dispatcher;
        this.textRenderer = textRenderer;
    }

    public class_327 method_3932() {
        return textRenderer;
    }
}
