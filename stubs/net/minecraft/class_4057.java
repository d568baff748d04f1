// Stand-in for Minecraft's DyeableArmorItem (class_4057): leather armour, which takes a colour.
package net.minecraft;

public class class_4057 extends class_1738 implements class_1768 {
    public class_4057(class_2960 id, class_1304 slot) {
        super(id, slot);
    }
}
