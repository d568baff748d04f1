// Stand-in for Minecraft's OverlayTexture (class_4608): the 16x16 overlay texture entities are tinted with; its rows are the mod's to fill.
package net.minecraft;

public class class_4608 {
    public final class_1043 field_21013 = new class_1043(new class_1011(16, 16, false));
}
