// Stand-in for Minecraft's EntityAttributes (class_5134): the attributes x_x reads.
package net.minecraft;

public final class class_5134 {
    public static final class_1320 field_23721 = new class_1320("generic.attack_damage", 2.0);
    public static final class_1320 field_23724 = new class_1320("generic.armor", 0.0);
    public static final class_1320 field_23725 = new class_1320("generic.armor_toughness", 0.0);

    private class_5134() {
    }
}
