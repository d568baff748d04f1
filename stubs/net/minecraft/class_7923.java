// Stand-in for Minecraft's Registries (class_7923): the registries x_x reads.
package net.minecraft;

public final class class_7923 {
    public static final class_7922<class_1792> field_41178 = new class_2348<>("air");
    public static final class_2378<class_1887> field_41176 = new class_2370<>();

    private class_7923() {
    }
}
