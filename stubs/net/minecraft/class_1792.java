// Stand-in for Minecraft's Item (class_1792): an item known by its registry id.
package net.minecraft;

public class class_1792 implements class_1935 {
    private final int maxDamage;

    public class_1792(class_2960 id) {
        this(id, 0);
    }

    /**
     * Registers itself under the id, unlike Minecraft's Item, which is registered separately.
     */
    public class_1792(class_2960 id, int maxDamage) {
        ((class_2370<class_1792>) class_7923.field_41178).add(id, this);
        this.maxDamage = maxDamage;
    }

    public int method_7841() {
        return maxDamage;
    }

    @Override
    public class_1792 method_8389() {
        return this;
    }

    @Override
    public String toString() {
        return class_7923.field_41178.method_10221(this).toString();
    }
}
