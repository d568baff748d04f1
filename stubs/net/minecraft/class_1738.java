// Stand-in for Minecraft's ArmorItem (class_1738): an item worn in one armour slot.
package net.minecraft;

public class class_1738 extends class_1792 {
    private final class_1304 slot;

    public class_1738(class_2960 id, class_1304 slot) {
        this(id, slot, 0);
    }

    public class_1738(class_2960 id, class_1304 slot, int maxDamage) {
        super(id, maxDamage);
        this.slot = slot;
    }

    public class_1304 method_7685() {
        return slot;
    }
}
