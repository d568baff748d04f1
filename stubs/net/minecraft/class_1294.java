// Stand-in for Minecraft's StatusEffects (class_1294): the effects x_x names.
package net.minecraft;

public final class class_1294 {
    public static final class_1291 field_5919 = new class_1291(class_4081.field_18272);

    private class_1294() {
    }
}
