// Stand-in for Minecraft's ClientPlayerEntity (class_746): the local player and its connection.
package net.minecraft;

public class class_746 extends class_742 {
    public final class_634 field_3944 = new class_634();

    public class_746(class_638 world) {
        super(world);
    }
}
