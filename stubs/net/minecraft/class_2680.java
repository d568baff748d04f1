// Stand-in for Minecraft's BlockState (class_2680).
package net.minecraft;

public class class_2680 {
    private final class_2248 block;

    public class_2680(class_2248 block) {
        this.block = block;
    }

    public boolean method_26215() {
        return block == class_2246.field_10124;
    }

    /** Every block but air is a full cube here. */
    public class_265 method_26218(class_1922 world, class_2338 pos) {
        return new class_265(method_26215() ? java.util.List.of() : java.util.List.of(new class_238(0, 0, 0, 1, 1, 1)));
    }

    @Override
    public String toString() {
        return block.toString();
    }
}
