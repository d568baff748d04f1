// Stand-in for Minecraft's GameOptions (class_315): the options x_x reads.
package net.minecraft;

/**
 * Only a few options exist here, and method_19343 cannot leave chat-only backgrounds, while
 * Minecraft's option, once turned off, makes it return the text background opacity setting.
 */
public class class_315 {
    private final class_7172<Double> gamma = new class_7172<>("options.gamma", 0.5);
    private final class_7172<Double> glintStrength = new class_7172<>("options.glintStrength", 0.75);
    private class_5498 perspective = class_5498.field_26664;
    public boolean field_1842;
    public final class_304 field_1894 = new class_304("key.forward", class_3675.class_307.field_1668, 87, "key.categories.movement");
    public final class_304 field_1913 = new class_304("key.left", class_3675.class_307.field_1668, 65, "key.categories.movement");
    public final class_304 field_1881 = new class_304("key.back", class_3675.class_307.field_1668, 83, "key.categories.movement");
    public final class_304 field_1849 = new class_304("key.right", class_3675.class_307.field_1668, 68, "key.categories.movement");
    public final class_304 field_1903 = new class_304("key.jump", class_3675.class_307.field_1668, 32, "key.categories.movement");
    public final class_304 field_1886 = new class_304("key.attack", class_3675.class_307.field_1672, 0, "key.categories.gameplay");
    public final class_304 field_1904 = new class_304("key.use", class_3675.class_307.field_1672, 1, "key.categories.gameplay");

    public class_7172<Double> method_42473() {
        return gamma;
    }

    public class_7172<Double> method_48581() {
        return glintStrength;
    }

    /** Text backgrounds are for chat only, as by default: other texts get the fallback opacity. */
    public float method_19343(float fallback) {
        return fallback;
    }

    public class_5498 method_31044() {
        return perspective;
    }

    public void method_31043(class_5498 perspective) {
        this.perspective = perspective;
    }
}
