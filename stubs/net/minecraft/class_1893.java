// Stand-in for Minecraft's Enchantments (class_1893): the enchantments x_x names, registered by their ids.
package net.minecraft;

public final class class_1893 {
    public static final class_1887 field_9118 = register("sharpness");

    private class_1893() {
    }

    private static class_1887 register(String id) {
        class_1887 enchantment = new class_1887();
        ((class_2370<class_1887>) class_7923.field_41176).add(new class_2960(id), enchantment);
        return enchantment;
    }
}
