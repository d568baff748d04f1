// Stand-in for Minecraft's InGameHud (class_329): not rebuilt; the HUD callback draws the mod's part, and x_x's mixins hook its hotbar and status bars.
package net.minecraft;

public class class_329 {
    protected static final class_2960 field_2019 = new class_2960("textures/misc/pumpkinblur.png");
    protected static final class_2960 field_44654 = new class_2960("textures/gui/icons.png");
}
