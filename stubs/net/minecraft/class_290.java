// Stand-in for Minecraft's VertexFormats (class_290).
package net.minecraft;

public final class class_290 {
    public static final class_293 field_1585 = new class_293();
    public static final class_293 field_29337 = new class_293();

    private class_290() {
    }
}
