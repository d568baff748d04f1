// Stand-in for Minecraft's Enchantments (class_1893): the enchantments x_x names.
package net.minecraft;

public final class class_1893 {
    public static final class_1887 field_9118 = new class_1887();

    private class_1893() {
    }
}
