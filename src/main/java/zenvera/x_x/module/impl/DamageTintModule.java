/*
 * Each render, fills the whole screen with a rectangle in the colour setting's RGB. Its alpha
 * grows with the fraction of health the local player has lost.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.setting.ColorSetting;
import zenvera.x_x.util.KeyHelper;

import java.awt.Color;

import net.minecraft.class_332;
import net.minecraft.class_746;

/**
 * Tints the screen in its colour as the local player's health falls: nothing at full health, the colour's own alpha at
 * none.
 */
public final class DamageTintModule extends Module {
    private static DamageTintModule instance;

    private final ColorSetting color = new ColorSetting("Color", new Color(255, 0, 0, 128));

    public DamageTintModule() {
        super("DamageTint", Category.PLAYER, KeyHelper.KEY_NONE);
        instance = this;
        collectSettings();
    }

    public static DamageTintModule get() {
        return instance;
    }

    @Override
    public void onRender(class_332 context, float tickDelta) {
        class_746 player = mc.field_1724;
        // With no player, or a maximum health of zero or less, nothing is drawn; this also avoids
        // dividing by zero.
        if (player == null || player.method_6063() <= 0.0F) {
            return;
        }
        // For example, health 5 of a maximum of 20 gives 0.75 missing, and with the default alpha
        // of 128 that rounds to 96. The min caps any value above 1.
        float missing = Math.min(1.0F, 1.0F - player.method_6032() / player.method_6063());
        int alpha = Math.round(color.getAlpha() * missing);
        // Full health gives 0, and health above the maximum gives a negative alpha; both draw
        // nothing.
        if (alpha <= 0) {
            return;
        }
        int width = mc.method_22683().method_4486();
        int height = mc.method_22683().method_4502();
        // & binds tighter than |, so only the RGB of getArgb is kept, and the computed alpha
        // replaces the colour's own top byte.
        context.method_25294(0, 0, width, height, alpha << 24 | color.getArgb() & 0xFFFFFF);
    }
}
