/*
 * Draws a movable, scalable grid of key boxes on screen: W on top, then A S D, then an optional
 * LMB/RMB row with click rates from CpsTracker, then an optional space bar. Each box is filled in
 * the pressed or idle colour. onRender lays the rows out from top to bottom and calls drawKey for
 * each box, and drawKey calls drawCenteredText. After drawing, onRender stores the scaled
 * footprint in bounds. The DraggableHudElement methods read bounds and write the x, y and scale
 * settings, so a drag or resize shows up on the next render.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.module.setting.ColorSetting;
import zenvera.x_x.module.setting.NumberSetting;
import zenvera.x_x.util.CpsTracker;
import zenvera.x_x.util.DraggableHudElement;
import zenvera.x_x.util.HudBounds;
import zenvera.x_x.util.KeyHelper;

import java.awt.Color;

import net.minecraft.class_332;

public final class KeystrokesModule extends zenvera.x_x.module.Module implements DraggableHudElement {
    private static final int KEY_SIZE = 22;
    private static final int GAP = 2;
    /**
     * WIDTH is three KEY_SIZE columns plus two GAPs (3*22 + 2*2 = 70). MOUSE_WIDTH is half of what
     * is left after one gap ((70 - 2) / 2 = 34), so the mouse row and the space bar line up with
     * the edges of the letter rows.
     */
    private static final int WIDTH = 70;
    private static final int MOUSE_WIDTH = 34;
    private static final int SPACE_HEIGHT = 12;

    /**
     * X and Y hold the unscaled screen position and change through setHudPosition. Their condition
     * supplier returns false, whereas the conditions on other settings follow another setting.
     */
    private final NumberSetting x = new NumberSetting("X", 6.0, 0.0, 10000.0, 0, () -> false);
    private final NumberSetting y = new NumberSetting("Y", 54.0, 0.0, 10000.0, 0, () -> false);
    private final NumberSetting scale = new NumberSetting("Scale", 100.0, 50.0, 200.0, 0);
    private final BooleanSetting showMouse = new BooleanSetting("Show Mouse Buttons", true);
    private final BooleanSetting showCps = new BooleanSetting("Show CPS", true, showMouse::getValue);
    private final BooleanSetting showSpace = new BooleanSetting("Show Space", true);
    private final ColorSetting backgroundColor = new ColorSetting("Background Color", new Color(0, 0, 0, 155));
    private final ColorSetting pressedColor = new ColorSetting("Pressed Color", new Color(255, 255, 255, 210));
    private final ColorSetting textColor = new ColorSetting("Text Color", Color.WHITE);
    private final ColorSetting pressedTextColor = new ColorSetting("Pressed Text Color", Color.BLACK);
    private final BooleanSetting textShadow = new BooleanSetting("Text Shadow", true);
    private final BooleanSetting outline = new BooleanSetting("Outline", false);
    private final ColorSetting outlineColor = new ColorSetting("Outline Color", new Color(255, 255, 255, 100), outline::getValue);
    /**
     * Footprint from the last frame in screen units, or null when nothing was drawn. Only onRender
     * sets it, so after a settings change it stays stale until the next render.
     */
    private HudBounds bounds;

    public KeystrokesModule() {
        super("Keystrokes", Category.HUD, KeyHelper.KEY_NONE);
        collectSettings();
    }

    @Override
    public void onRender(class_332 context, float tickDelta) {
        // Returning early also clears bounds, so getHudBounds reports no area for a frame in which
        // nothing was drawn.
        if (!this.isHudElementVisible() || this.mc.field_1690.field_1842) {
            this.bounds = null;
            return;
        }

        int drawX = this.x.getValueInt();
        int drawY = this.y.getValueInt();
        // The percent setting becomes a factor: 100 gives 1.0 and 150 gives 1.5.
        float renderScale = this.scale.getValueFloat() / 100.0F;
        int contentHeight = this.getContentHeight();

        // method_46416 receives drawX and drawY and method_22905 receives renderScale, so every
        // drawKey coordinate below is measured from (0, 0) in unscaled units. method_22909 at the
        // end follows this opening call.
        context.method_51448().method_22903();
        context.method_51448().method_46416(drawX, drawY, 0.0F);
        context.method_51448().method_22905(renderScale, renderScale, 1.0F);

        // W sits in the middle column at x = 22 + 2 = 24.
        this.drawKey(context, KEY_SIZE + GAP, 0, KEY_SIZE, KEY_SIZE, "W",
                this.mc.field_1690.field_1894.method_1434(), false);

        // The second row starts one key plus one gap down, at y = 24.
        int movementY = KEY_SIZE + GAP;
        this.drawKey(context, 0, movementY, KEY_SIZE, KEY_SIZE, "A",
                this.mc.field_1690.field_1913.method_1434(), false);
        this.drawKey(context, KEY_SIZE + GAP, movementY, KEY_SIZE, KEY_SIZE, "S",
                this.mc.field_1690.field_1881.method_1434(), false);
        this.drawKey(context, (KEY_SIZE + GAP) * 2, movementY, KEY_SIZE, KEY_SIZE, "D",
                this.mc.field_1690.field_1849.method_1434(), false);

        // nextY tracks the bottom edge of the last row drawn. Each optional row adds a GAP before
        // itself and its height after. With both rows shown, it goes from 46 to 48 for the mouse
        // row, then to 70, then to 72 where the space bar starts.
        int nextY = movementY + KEY_SIZE;
        if (this.showMouse.getValue()) {
            nextY += GAP;
            this.drawKey(context, 0, nextY, MOUSE_WIDTH, KEY_SIZE, "LMB",
                    this.mc.field_1690.field_1886.method_1434(), true);
            this.drawKey(context, MOUSE_WIDTH + GAP, nextY, MOUSE_WIDTH, KEY_SIZE, "RMB",
                    this.mc.field_1690.field_1904.method_1434(), true);
            nextY += KEY_SIZE;
        }

        if (this.showSpace.getValue()) {
            nextY += GAP;
            this.drawKey(context, 0, nextY, WIDTH, SPACE_HEIGHT, "SPACE",
                    this.mc.field_1690.field_1903.method_1434(), false);
        }

        context.method_51448().method_22909();
        // Width uses the unscaled 70 and height uses contentHeight, each times the factor and
        // rounded. At 150 with both rows on, contentHeight is 84, so the bounds are 105 by 126.
        this.bounds = new HudBounds(drawX, drawY, Math.round(WIDTH * renderScale), Math.round(contentHeight * renderScale));
    }

    /**
     * Fills the box in the pressed or idle colour and adds an outline when that option is on. It
     * then centres the label. Mouse keys with CPS enabled get two lines, at keyY+2 and keyY+12.
     * The rate comes from the left counter for the label LMB and from the right counter for any
     * other label.
     */
    private void drawKey(class_332 context, int keyX, int keyY, int width, int height, String label, boolean pressed, boolean mouseKey) {
        int fillColor = pressed ? this.pressedColor.getArgb() : this.backgroundColor.getArgb();
        int labelColor = pressed ? this.pressedTextColor.getArgb() : this.textColor.getArgb();

        context.method_25294(keyX, keyY, keyX + width, keyY + height, fillColor);
        if (this.outline.getValue()) {
            context.method_49601(keyX, keyY, width, height, this.outlineColor.getArgb());
        }

        if (mouseKey && this.showCps.getValue()) {
            this.drawCenteredText(context, label, keyX, keyY + 2, width, labelColor);
            int cps = "LMB".equals(label) ? CpsTracker.getLeftCps() : CpsTracker.getRightCps();
            this.drawCenteredText(context, cps + " CPS", keyX, keyY + 12, width, labelColor);
            return;
        }

        // Centres vertically using field_2000 of mc.field_1772 as the text height. The difference
        // is halved with integer division, which rounds down.
        int textY = keyY + (height - this.mc.field_1772.field_2000) / 2;
        this.drawCenteredText(context, label, keyX, textY, width, labelColor);
    }

    /**
     * Centres horizontally using the width measured by method_1727. Text wider than the box gets a
     * negative offset and overhangs both edges equally.
     */
    private void drawCenteredText(class_332 context, String text, int keyX, int textY, int width, int color) {
        int textX = keyX + (width - this.mc.field_1772.method_1727(text)) / 2;
        context.method_51433(this.mc.field_1772, text, textX, textY, color, this.textShadow.getValue());
    }

    /**
     * Must stay in step with onRender's layout. The two letter rows plus one gap give 46, and each
     * optional row that is shown adds its height plus a gap, for 70 with the mouse row and 84 with
     * both.
     */
    private int getContentHeight() {
        int height = (KEY_SIZE * 2) + GAP;
        if (this.showMouse.getValue()) {
            height += KEY_SIZE + GAP;
        }
        if (this.showSpace.getValue()) {
            height += SPACE_HEIGHT + GAP;
        }
        return height;
    }

    @Override
    public boolean isHudElementVisible() {
        // Requires the module to be enabled and both mc.field_1724 and mc.field_1687 to be
        // non-null.
        return this.isEnabled() && this.mc.field_1724 != null && this.mc.field_1687 != null;
    }

    @Override
    public HudBounds getHudBounds() {
        return this.bounds;
    }

    @Override
    public void setHudPosition(int x, int y) {
        // Writes the raw screen position. bounds reflects it after the next render.
        this.x.setValue(x);
        this.y.setValue(y);
    }

    @Override
    public float getHudScalePercent() {
        return this.scale.getValueFloat();
    }

    @Override
    public void setHudScalePercent(float percent) {
        this.scale.setValue(percent);
    }
}
