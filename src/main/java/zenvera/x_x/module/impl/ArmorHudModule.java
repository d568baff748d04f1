/*
 * Draws the ARMOR_SLOTS stacks of mc.field_1724 in one of two ways: as a hotbar-style strip placed
 * left of the vanilla hotbar, or as a freely placed, scalable row of icons. render picks the mode
 * each frame inside the VisualRatio UI stretch. Only the custom mode records HudBounds, which the
 * DraggableHudElement methods expose for dragging and resizing. Dragging writes back into the X
 * and Y settings by undoing the same stretch that renderCustom applies when it computes the
 * bounds.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.module.setting.NumberSetting;
import zenvera.x_x.util.DraggableHudElement;
import zenvera.x_x.util.HudBounds;
import zenvera.x_x.util.KeyHelper;

import net.minecraft.class_1304;
import net.minecraft.class_1306;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_332;

public final class ArmorHudModule extends Module implements DraggableHudElement {
    private static final class_2960 WIDGETS_TEXTURE = new class_2960("textures/gui/widgets.png");
    private static final int HOTBAR_TEX_WIDTH = 182;
    private static final int HOTBAR_TEX_HEIGHT = 22;
    private static final int OFFHAND_WIDGET_WIDTH = 29;
    private static final int OFFHAND_HOTBAR_GAP = 7;

    /**
     * This order is the left-to-right drawing order in both modes.
     */
    private static final class_1304[] ARMOR_SLOTS = new class_1304[]{
            class_1304.field_6169,
            class_1304.field_6174,
            class_1304.field_6172,
            class_1304.field_6166
    };

    /**
     * Indexed by the number of drawn slots, 0 to 4, since ARMOR_SLOTS has four entries; widths
     * grow by 20 px per slot, the same pitch as itemX in renderVanilla, and END_CAP_BY_COUNT gives
     * how many columns at each end are copied from the ends of the 182 px texture.
     */
    private static final int[] BAR_WIDTH_BY_COUNT = new int[]{0, 22, 42, 62, 82};
    private static final int[] END_CAP_BY_COUNT = new int[]{0, 7, 12, 12, 12};

    private static ArmorHudModule instance;

    private final BooleanSetting vanilla = new BooleanSetting("Vanilla", false);
    private final NumberSetting x = new NumberSetting("X", 6.0, 0.0, 10000.0, 0, () -> false);
    private final NumberSetting y = new NumberSetting("Y", 80.0, 0.0, 10000.0, 0, () -> false);
    /**
     * Scale and spacing only affect the custom layout, so their visibility supplier hides them
     * while Vanilla is on; the 40 to 150 range matches getMinHudScalePercent and
     * getMaxHudScalePercent.
     */
    private final NumberSetting scale = new NumberSetting("Icon Scale", 80.0, 40.0, 150.0, 0, () -> !vanilla.getValue());
    private final NumberSetting spacing = new NumberSetting("Icon Spacing", 2.0, 0.0, 20.0, 0, () -> !vanilla.getValue());
    private final BooleanSetting showDurability = new BooleanSetting("Show Durability", true);
    private final BooleanSetting showEmptySlots = new BooleanSetting("Show Empty Slots", true);

    /**
     * Reused buffer filled by fillVanillaStacks; only the first returned count entries are valid
     * for the current frame, and later ones may still hold earlier stacks.
     */
    private final class_1799[] vanillaStacks = new class_1799[ARMOR_SLOTS.length];
    /**
     * Null whenever nothing was drawn in custom mode this frame, because render clears it first.
     */
    private HudBounds bounds;

    /**
     * The last arguments given to setBounds; MIN_VALUE marks that none have been stored yet.
     */
    private int cachedBoundsX = Integer.MIN_VALUE;
    private int cachedBoundsY = Integer.MIN_VALUE;
    private int cachedBoundsW = Integer.MIN_VALUE;
    private int cachedBoundsH = Integer.MIN_VALUE;

    public ArmorHudModule() {
        super("ArmorHUD", Category.HUD, KeyHelper.KEY_NONE);
        instance = this;
        collectSettings();
    }

    public static ArmorHudModule get() {
        return instance;
    }

    public boolean isVanilla() {
        return vanilla.getValue();
    }

    @Override
    public void onRender(class_332 context, float tickDelta) {
        render(context);
    }

    public void render(class_332 context) {
        // Cleared before the early returns so a hidden HUD or vanilla mode reports no bounds
        // instead of the last custom position.
        bounds = null;

        if (!isEnabled() || mc.field_1724 == null || mc.field_1687 == null) {
            return;
        }

        // These are the same conditions isHudElementVisible checks, apart from Vanilla; keep the
        // two in step.
        if (mc.field_1690.field_1842 || mc.field_1724.method_7325()) {
            return;
        }

        // The pop runs in finally and only when the push returned true, so the matrix stack stays
        // balanced even if drawing throws.
        boolean stretched = VisualRatioModule.pushUiStretch(context.method_51448());
        try {
            if (vanilla.getValue()) {
                renderVanilla(context);
            } else {
                renderCustom(context);
            }
        } finally {
            if (stretched) {
                VisualRatioModule.popUiStretch(context.method_51448());
            }
        }
    }

    private void renderVanilla(class_332 context) {
        // Zero means every slot was empty while Show Empty Slots is off, so not even the frame is
        // drawn; this also keeps index 0 of the width tables unused.
        int slotCount = fillVanillaStacks();
        if (slotCount == 0) {
            return;
        }

        int height = mc.method_22683().method_4502();
        // Half of method_4486 minus 91, which is half of HOTBAR_TEX_WIDTH, gives the left edge of
        // the centred 182 px hotbar.
        int hotbarLeft = mc.method_22683().method_4486() / 2 - 91;
        int hotbarY = height - HOTBAR_TEX_HEIGHT;
        boolean offhandOnLeft = !mc.field_1724.method_6079().method_7960()
                && mc.field_1724.method_6068() == class_1306.field_6183;

        // When the method_6079 stack is present on the field_6183 side, the strip moves further
        // left by the widget width. Example: hotbarLeft 122 with four slots gives anchorLeft 93
        // and armorX = 93 - 7 - 82 = 4.
        int anchorLeft = offhandOnLeft ? hotbarLeft - OFFHAND_WIDGET_WIDTH : hotbarLeft;
        int barWidth = BAR_WIDTH_BY_COUNT[slotCount];
        int armorX = anchorLeft - OFFHAND_HOTBAR_GAP - barWidth;
        int armorY = hotbarY;
        // Items are inset 3 px from the strip's top and left edges.
        int itemY = height - HOTBAR_TEX_HEIGHT + 3;
        boolean durability = showDurability.getValue();

        drawHotbarSegment(context, armorX, armorY, slotCount);

        for (int i = 0; i < slotCount; i++) {
            class_1799 stack = vanillaStacks[i];
            // Empty entries, kept only when Show Empty Slots is on, still take a cell of the frame
            // but draw no item.
            if (stack.method_7960()) {
                continue;
            }
            int itemX = armorX + 3 + i * 20;
            context.method_51427(stack, itemX, itemY);
            if (durability) {
                context.method_51431(mc.field_1772, stack, itemX, itemY);
            }
        }
    }

    private int fillVanillaStacks() {
        // Compacts the kept stacks to the front of vanillaStacks so the strip has no gaps.
        // Example: with only the second and fourth slots filled and empties hidden, the result is
        // 2 and the strip is 42 px wide.
        boolean keepEmpty = showEmptySlots.getValue();
        int count = 0;
        for (class_1304 slot : ARMOR_SLOTS) {
            class_1799 stack = mc.field_1724.method_6118(slot);
            if (stack.method_7960() && !keepEmpty) {
                continue;
            }
            vanillaStacks[count++] = stack;
        }
        return count;
    }

    /**
     * Builds a shorter bar from three texture slices: a left cap from the texture's left end, a
     * middle run starting just after that cap, and a right cap from the texture's right end.
     * Example for two slots: width 42 and caps 12 leave a middle of 18, taken from u ranges 0 to
     * 12, 12 to 30 and 170 to 182.
     */
    private void drawHotbarSegment(class_332 context, int x, int y, int slotCount) {
        int barWidth = BAR_WIDTH_BY_COUNT[slotCount];
        int endCap = END_CAP_BY_COUNT[slotCount];
        int midW = barWidth - endCap * 2;

        context.method_25302(WIDGETS_TEXTURE, x, y, 0, 0, endCap, HOTBAR_TEX_HEIGHT);
        // Skips the middle slice when the two caps alone fill the width.
        if (midW > 0) {
            context.method_25302(WIDGETS_TEXTURE, x + endCap, y, endCap, 0, midW, HOTBAR_TEX_HEIGHT);
        }
        context.method_25302(
                WIDGETS_TEXTURE,
                x + barWidth - endCap,
                y,
                HOTBAR_TEX_WIDTH - endCap,
                0,
                endCap,
                HOTBAR_TEX_HEIGHT
        );
    }

    private void renderCustom(class_332 context) {
        // The scale is stored as a percentage, so 80 becomes 0.8.
        float iconScale = (float) (scale.getValue() / 100.0);
        int itemSpacing = spacing.getValueInt();
        int drawX = x.getValueInt();
        int drawY = y.getValueInt();
        boolean durability = showDurability.getValue();
        boolean empties = showEmptySlots.getValue();
        // Within 0.001 of 1.0 the icons are drawn directly at rounded integer positions instead of
        // through a pushed and scaled matrix.
        boolean scaled = Math.abs(iconScale - 1.0F) > 0.001F;
        // Distance between icon origins. Example: scale 80 and spacing 2 give a step of 14.8,
        // totalWidth 4 × 12.8 + 3 × 2 = 57.2 and totalHeight 12.8.
        float step = 16.0F * iconScale + itemSpacing;

        // The width always covers all four slots, even when empty slots are skipped, so the drag
        // area does not shrink when armor is missing.
        float totalWidth = ARMOR_SLOTS.length * 16.0F * iconScale + (ARMOR_SLOTS.length - 1) * itemSpacing;
        float totalHeight = 16.0F * iconScale;

        for (int i = 0; i < ARMOR_SLOTS.length; i++) {
            class_1304 slot = ARMOR_SLOTS[i];
            class_1799 stack = mc.field_1724.method_6118(slot);
            // Positions are fixed by slot index, so a hidden empty slot leaves a gap instead of
            // shifting the later icons.
            float iconX = drawX + i * step;

            if (stack.method_7960()) {
                if (!empties) {
                    continue;
                }
                // The placeholder square is 16 units in local space after the translate and scale,
                // so it shrinks or grows with the icons.
                if (scaled) {
                    context.method_51448().method_22903();
                    context.method_51448().method_46416(iconX, drawY, 0.0f);
                    context.method_51448().method_22905(iconScale, iconScale, 1.0f);
                    context.method_25294(0, 0, 16, 16, 0x30000000);
                    context.method_49601(0, 0, 16, 16, 0x40FFFFFF);
                    context.method_51448().method_22909();
                } else {
                    int ix = Math.round(iconX);
                    context.method_25294(ix, drawY, ix + 16, drawY + 16, 0x30000000);
                    context.method_49601(ix, drawY, 16, 16, 0x40FFFFFF);
                }
                continue;
            }

            // The item and its durability overlay are drawn at 0,0 inside the pushed matrix, so
            // the scale applies around the icon's own top-left corner; method_22909 pops what
            // method_22903 pushed.
            if (scaled) {
                context.method_51448().method_22903();
                context.method_51448().method_46416(iconX, drawY, 0.0f);
                context.method_51448().method_22905(iconScale, iconScale, 1.0f);
                context.method_51427(stack, 0, 0);
                if (durability) {
                    context.method_51431(mc.field_1772, stack, 0, 0);
                }
                context.method_51448().method_22909();
            } else {
                int ix = Math.round(iconX);
                context.method_51427(stack, ix, drawY);
                if (durability) {
                    context.method_51431(mc.field_1772, stack, ix, drawY);
                }
            }
        }

        // the bounds are where the icons land after the VisualRatio UI stretch around the screen centre
        float stretch = VisualRatioModule.getUiStretchX();
        float centerX = mc.method_22683().method_4486() / 2.0f;
        // Example: centerX 200, drawX 6, stretch 1.2 and totalWidth 57.2 give left round(-32.8) =
        // -33 and right round(35.84) = 36, so the bounds are 69 px wide; Y is not stretched.
        int left = Math.round(centerX + (drawX - centerX) * stretch);
        int right = Math.round(centerX + (drawX + totalWidth - centerX) * stretch);
        // Math.max keeps the width and height at least 1 even if rounding collapses them.
        setBounds(left, drawY, Math.max(1, right - left), Math.max(1, Math.round(totalHeight)));
    }

    /**
     * Stores a new HudBounds unless the current one is non-null and matches all four values.
     */
    private void setBounds(int bx, int by, int bw, int bh) {
        if (bounds != null && cachedBoundsX == bx && cachedBoundsY == by
                && cachedBoundsW == bw && cachedBoundsH == bh) {
            return;
        }
        cachedBoundsX = bx;
        cachedBoundsY = by;
        cachedBoundsW = bw;
        cachedBoundsH = bh;
        bounds = new HudBounds(bx, by, bw, bh);
    }

    @Override
    public boolean isHudElementVisible() {
        // Vanilla mode is excluded because its position follows the hotbar and it never records
        // bounds.
        return isEnabled() && !vanilla.getValue() && mc.field_1724 != null && mc.field_1687 != null
                && !mc.field_1690.field_1842 && !mc.field_1724.method_7325();
    }

    @Override
    public HudBounds getHudBounds() {
        return bounds;
    }

    @Override
    public void setHudPosition(int x, int y) {
        // Inverse of the bounds mapping in renderCustom. With centerX 200 and stretch 1.2, a
        // dragged left edge of -33 stores X ≈ 5.83, which maps back to -33.
        float centerX = mc.method_22683().method_4486() / 2.0f;
        this.x.setValue(centerX + (x - centerX) / VisualRatioModule.getUiStretchX());
        this.y.setValue(y);
    }

    @Override
    public float getHudScalePercent() {
        // Drag-resizing edits the same Icon Scale percentage that renderCustom reads.
        return this.scale.getValueFloat();
    }

    @Override
    public void setHudScalePercent(float scalePercent) {
        this.scale.setValue(scalePercent);
    }

    @Override
    public float getMinHudScalePercent() {
        // These limits mirror the 40 to 150 range of the Icon Scale setting.
        return 40.0F;
    }

    @Override
    public float getMaxHudScalePercent() {
        return 150.0F;
    }
}
