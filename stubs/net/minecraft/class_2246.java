// Stand-in for Minecraft's Blocks (class_2246): the blocks x_x names.
package net.minecraft;

public final class class_2246 {
    public static final class_2248 field_10124 = new class_2248("minecraft:air");
    public static final class_2248 field_10535 = new class_2248("minecraft:anvil");

    private class_2246() {
    }
}
