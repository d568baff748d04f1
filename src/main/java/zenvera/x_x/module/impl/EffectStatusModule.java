/*
 * Draws a draggable, scalable HUD list with one row per shown status effect: its icon, then an
 * optional amplifier numeral and the duration text. Each frame, onRender collects and sorts the
 * effects and measures every row before drawing anything. It then records the drawn rectangle in
 * screen pixels as bounds, which the drag and scale handlers read through getHudBounds. When there
 * are no effects it draws nothing, but it still reserves a placeholder rectangle while the
 * ClickGuiScreen is open.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.gui.ClickGuiScreen;
import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.module.setting.ColorSetting;
import zenvera.x_x.module.setting.NumberSetting;
import zenvera.x_x.util.DraggableHudElement;
import zenvera.x_x.util.HudBounds;
import zenvera.x_x.util.KeyHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.class_1058;
import net.minecraft.class_1291;
import net.minecraft.class_1292;
import net.minecraft.class_1293;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4074;
import net.minecraft.class_4081;

public final class EffectStatusModule extends Module implements DraggableHudElement {

    /**
     * Layout constants are in unscaled pixels; the scale setting multiplies them through the
     * matrix transform.
     */
    private static final int ICON_SIZE = 18;
    private static final int ROW_HEIGHT = 20;
    private static final int ROW_GAP = 2;
    private static final int TEXT_GAP = 4;
    private static final int PLACEHOLDER_WIDTH = 90;
    /**
     * Indexed directly by amplifier, so index 0 is never reached because amplifier 0 gets no
     * label.
     */
    private static final String[] ROMAN = { "I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X" };

    private static EffectStatusModule instance;

    /**
     * The position settings are written by setHudPosition when the element is dragged.
     */
    private final NumberSetting x = new NumberSetting("X", 6, 0, 10000, 0, () -> false);
    private final NumberSetting y = new NumberSetting("Y", 70, 0, 10000, 0, () -> false);
    private final NumberSetting scale = new NumberSetting("Scale", 100, 50, 200, 0);
    private final ColorSetting textColor = new ColorSetting("Text Color", java.awt.Color.WHITE);
    private final BooleanSetting textShadow = new BooleanSetting("Text Shadow", true);
    private final BooleanSetting background = new BooleanSetting("Background", false);
    private final ColorSetting backgroundColor = new ColorSetting(
        "Background Color",
        new java.awt.Color(0, 0, 0, 128),
        background::getValue
    );
    private final BooleanSetting outline = new BooleanSetting("Outline", false);
    private final ColorSetting outlineColor = new ColorSetting(
        "Outline Color",
        java.awt.Color.WHITE,
        outline::getValue
    );

    /**
     * Screen-space rectangle from the last frame, or null when nothing was drawn and no
     * placeholder applies.
     */
    private HudBounds bounds;

    public EffectStatusModule() {
        super("EffectStatus", Category.HUD, KeyHelper.KEY_NONE);
        instance = this;
        collectSettings();
    }

    public static EffectStatusModule get() {
        return instance;
    }

    @Override
    public void onRender(class_332 drawContext, float tickDelta) {
        // Clearing bounds here makes the element undraggable while it is hidden.
        if (!isHudElementVisible() || mc.field_1690.field_1842) {
            bounds = null;
            return;
        }

        List<class_1293> effects = collectEffects();
        int drawX = x.getValueInt();
        int drawY = y.getValueInt();
        float s = scale.getValueFloat() / 100f;

        if (effects.isEmpty()) {
            // The placeholder keeps an empty list grabbable in the GUI; at scale 150 it is
            // round(90*1.5)=135 by round(20*1.5)=30 pixels.
            if (mc.field_1755 instanceof ClickGuiScreen) {
                bounds = new HudBounds(drawX, drawY, Math.max(1, Math.round(PLACEHOLDER_WIDTH * s)), Math.max(1, Math.round(ROW_HEIGHT * s)));
            } else {
                bounds = null;
            }
            return;
        }

        class_4074 sprites = mc.method_18505();
        int maxRowWidth = 0;
        // Three effects give 3*20 + 2*2 = 64 pixels of height; the gap appears only between rows.
        int totalHeight = effects.size() * ROW_HEIGHT + Math.max(0, effects.size() - 1) * ROW_GAP;
        List<Row> rows = new ArrayList<>(effects.size());
        for (class_1293 effect : effects) {
            class_1291 type = effect.method_5579();
            class_1058 sprite = sprites.method_18663(type);
            String strength = amplifierLabel(effect.method_5578());
            class_2561 duration = class_1292.method_5577(effect, 1f);
            String durationText = duration.getString();
            String line = strength.isEmpty() ? durationText : strength + " " + durationText;
            int textWidth = mc.field_1772.method_1727(line);
            // Row width is the icon, the gap and the text, for example 18 + 4 + 40 = 62 for a
            // 40-pixel label.
            int rowWidth = ICON_SIZE + TEXT_GAP + textWidth;
            maxRowWidth = Math.max(maxRowWidth, rowWidth);
            rows.add(new Row(sprite, line, rowWidth));
        }

        // Translate, then scale, so all drawing below uses local unscaled coordinates from (0,0);
        // the pop restores the matrix for later renderers.
        drawContext.method_51448().method_22903();
        drawContext.method_51448().method_46416(drawX, drawY, 0);
        drawContext.method_51448().method_22905(s, s, 1f);

        if (background.getValue() || outline.getValue()) {
            // The background and outline extend 2 pixels past the content on every side, in
            // unscaled units.
            int pad = 2;
            int bx = -pad;
            int by = -pad;
            int bw = maxRowWidth + pad * 2;
            int bh = totalHeight + pad * 2;
            if (background.getValue()) {
                drawContext.method_25294(bx, by, bx + bw, by + bh, backgroundColor.getArgb());
            }
            if (outline.getValue()) {
                drawContext.method_49601(bx, by, bw, bh, outlineColor.getArgb());
            }
        }

        int rowY = 0;
        for (Row row : rows) {
            int textY = rowY + 6;
            // Centres the 18-pixel icon in the 20-pixel row, which gives an offset of 1.
            int iconY = rowY + (ROW_HEIGHT - ICON_SIZE) / 2;
            drawContext.method_25298(0, iconY, 0, ICON_SIZE, ICON_SIZE, row.sprite());
            drawContext.method_51433(mc.field_1772, row.label(), ICON_SIZE + TEXT_GAP, textY, textColor.getArgb(), textShadow.getValue());
            rowY += ROW_HEIGHT + ROW_GAP;
        }
        drawContext.method_51448().method_22909();

        // Bounds are converted back to screen pixels with the same scale, with a minimum size of
        // 1.
        bounds = new HudBounds(drawX, drawY, Math.max(1, Math.round(maxRowWidth * s)), Math.max(1, Math.round(totalHeight * s)));
    }

    private List<class_1293> collectEffects() {
        List<class_1293> effects = new ArrayList<>();
        for (class_1293 effect : mc.field_1724.method_6026()) {
            // Only non-null effects whose method_5592 returns true are listed.
            if (effect != null && effect.method_5592()) {
                effects.add(effect);
            }
        }
        // Effects whose type's method_18792 equals class_4081.field_18272 sort after all others,
        // and ties are ordered by ascending method_5584.
        effects.sort(
            Comparator.comparingInt((class_1293 e) -> e.method_5579().method_18792() == class_4081.field_18272 ? 1 : 0)
                .thenComparingInt(class_1293::method_5584)
        );
        return effects;
    }

    /**
     * Amplifier 0 gives no label, 1 gives "II", 9 gives "X", and 10 or more falls back to digits,
     * so 10 gives "11".
     */
    private static String amplifierLabel(int amplifier) {
        if (amplifier <= 0) {
            return "";
        }
        if (amplifier < ROMAN.length) {
            return ROMAN[amplifier];
        }
        return String.valueOf(amplifier + 1);
    }

    @Override
    public boolean isHudElementVisible() {
        // Requires the module to be on and both client fields present, since onRender dereferences
        // them.
        return isEnabled() && mc.field_1724 != null && mc.field_1687 != null;
    }

    @Override
    public HudBounds getHudBounds() {
        return bounds;
    }

    @Override
    public void setHudPosition(int posX, int posY) {
        x.setValue(posX);
        y.setValue(posY);
    }

    @Override
    public float getHudScalePercent() {
        return scale.getValueFloat();
    }

    @Override
    public void setHudScalePercent(float percent) {
        scale.setValue(percent);
    }

    /**
     * One measured row, built before drawing so the background size is known first.
     */
    private record Row(class_1058 sprite, String label, int width) {}
}
