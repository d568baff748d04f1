// Stand-in for Minecraft's Items (class_1802): the items x_x names.
package net.minecraft;

public final class class_1802 {
    public static final class_1792 field_8162 = new class_1792(new class_2960("air"));
    public static final class_1792 field_8470 = new class_1792(new class_2960("zombie_head"));
    public static final class_1792 field_8575 = new class_1792(new class_2960("player_head"));
    public static final class_1792 field_8288 = new class_1792(new class_2960("totem_of_undying"));

    private class_1802() {
    }
}
