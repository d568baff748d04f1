// Stand-in for Minecraft's FallingBlockEntity (class_1540); its constructor is private, as x_x's invoker expects.
package net.minecraft;

public class class_1540 extends class_1297 {
    private final class_2680 block;
    public boolean field_7193 = true;

    private class_1540(class_1937 world, double x, double y, double z, class_2680 block) {
        super(world);
        this.block = block;
        method_5814(x, y, z);
    }

    public class_2680 method_6962() {
        return block;
    }
}
