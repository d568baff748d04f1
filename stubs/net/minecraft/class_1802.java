// Stand-in for Minecraft's Items (class_1802): the items x_x names or looks up.
package net.minecraft;

public final class class_1802 {
    public static final class_1792 field_8162 = new class_1792(new class_2960("air"));
    public static final class_1792 field_8288 = new class_1792(new class_2960("totem_of_undying"));
    /**
     * Made with no max damage, so its stacks report 0, unlike Minecraft's elytra, which has 432.
     */
    public static final class_1792 field_8833 = new class_1792(new class_2960("elytra"));
    /**
     * Also made with no max damage, unlike Minecraft's turtle shell, which has durability.
     */
    public static final class_1792 field_8090 = new class_1738(new class_2960("turtle_helmet"), class_1304.field_6169);
    public static final class_1792 field_8577 = new class_4057(new class_2960("leather_chestplate"), class_1304.field_6174);
    public static final class_1792 field_8398 = new class_1792(new class_2960("skeleton_skull"));
    public static final class_1792 field_8791 = new class_1792(new class_2960("wither_skeleton_skull"));
    public static final class_1792 field_8575 = new class_1792(new class_2960("player_head"));
    public static final class_1792 field_8470 = new class_1792(new class_2960("zombie_head"));
    public static final class_1792 field_8681 = new class_1792(new class_2960("creeper_head"));
    public static final class_1792 field_8712 = new class_1792(new class_2960("dragon_head"));
    public static final class_1792 field_41304 = new class_1792(new class_2960("piglin_head"));

    private class_1802() {
    }
}
