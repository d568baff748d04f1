// Stand-in for Minecraft's ArmorStandEntity (class_1531); its flag setters are private, as x_x's invoker expects.
package net.minecraft;

public class class_1531 extends class_1309 {
    private boolean small;
    private boolean showArms;
    private boolean marker;
    private class_2379 headRotation = new class_2379(0.0F, 0.0F, 0.0F);
    private class_2379 bodyRotation = new class_2379(0.0F, 0.0F, 0.0F);

    public class_1531(class_1937 world, double x, double y, double z) {
        super(world);
        method_23327(x, y, z);
    }

    private void method_6922(boolean small) {
        this.small = small;
    }

    private void method_6913(boolean showArms) {
        this.showArms = showArms;
    }

    private void method_6902(boolean marker) {
        this.marker = marker;
    }

    public void method_6927(class_2379 headRotation) {
        this.headRotation = headRotation;
    }

    public void method_6919(class_2379 bodyRotation) {
        this.bodyRotation = bodyRotation;
    }
}
