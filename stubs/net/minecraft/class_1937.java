// Stand-in for Minecraft's World (class_1937): the worlds here are overworlds.
package net.minecraft;

public abstract class class_1937 implements class_1922 {
    public static final class_5321<class_1937> field_25179 = new class_5321<>();
    public final boolean field_9236;
    public final class_5819 field_9229 = class_5819.method_43047();

    protected class_1937(boolean isClient) {
        this.field_9236 = isClient;
    }

    public boolean method_8608() {
        return field_9236;
    }

    public class_5321<class_1937> method_27983() {
        return field_25179;
    }

    public abstract class_1297 method_8469(int id);

    /** Only a client world shows particles. */
    public void method_8406(class_2394 effect, double x, double y, double z, double velocityX, double velocityY, double velocityZ) {
    }
}
