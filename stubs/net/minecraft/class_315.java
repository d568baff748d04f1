// Stand-in for Minecraft's GameOptions (class_315): the options x_x reads.
package net.minecraft;

public class class_315 {
    private final class_7172<Double> gamma = new class_7172<>("options.gamma", 0.5);
    private class_5498 perspective = class_5498.field_26664;
    public boolean field_1842;

    public class_7172<Double> method_42473() {
        return gamma;
    }

    public class_5498 method_31044() {
        return perspective;
    }

    public void method_31043(class_5498 perspective) {
        this.perspective = perspective;
    }
}
