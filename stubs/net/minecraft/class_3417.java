// Stand-in for Minecraft's SoundEvents (class_3417): the sounds x_x plays.
package net.minecraft;

public final class class_3417 {
    public static final class_3414 field_14833 = new class_3414(new class_2960("block.anvil.land"));

    private class_3417() {
    }
}
