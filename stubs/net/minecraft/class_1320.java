// Stand-in for Minecraft's EntityAttribute (class_1320): a named attribute and the value an entity has without modifiers.
package net.minecraft;

public class class_1320 {
    final double fallback;
    private final String id;

    public class_1320(String id, double fallback) {
        this.id = id;
        this.fallback = fallback;
    }

    @Override
    public String toString() {
        return id;
    }
}
