package zenvera.x_x.module.impl;

import zenvera.x_x.config.ConfigManager;
import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.module.setting.ModeSetting;
import zenvera.x_x.module.setting.NumberSetting;
import zenvera.x_x.util.CustomCrosshairs;
import zenvera.x_x.util.KeyHelper;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_332;

/**
 * The crosshair: vanilla's, centred, sized, without its inverting blend, or one of the designs drawn in the Crosshair
 * panel. The designs are the "Design" modes after "Vanilla"; the panel edits every setting, so none is shown.
 */
public final class CrosshairModule extends Module {
    private static final String VANILLA = "Vanilla";
    private static CrosshairModule instance;

    /**
     * Starts with Vanilla as its only mode. refreshDesignModes adds the saved design ids.
     */
    private final ModeSetting design = new ModeSetting("Design", () -> false, VANILLA);
    private final BooleanSetting center = new BooleanSetting("Center", false, () -> false);
    private final BooleanSetting outline = new BooleanSetting("Outline", false, () -> false);
    private final NumberSetting outlineThickness = new NumberSetting("Outline Thickness", 1.0, 1.0, 5.0, 0, () -> false);
    private final BooleanSetting noAnimation = new BooleanSetting("NoAnimation", false, () -> false);
    private final NumberSetting size = new NumberSetting("Size", 1.0, 1.0, 5.0, 0, () -> false);

    /**
     * The id cachedDesign was loaded for. null forces the next getActiveDesign to load again.
     */
    private String cachedDesignId;
    private CustomCrosshairs.Design cachedDesign;

    public CrosshairModule() {
        super("Crosshair", Category.HUD, KeyHelper.KEY_NONE);
        instance = this;
        collectSettings();
        // the saved designs are modes before the config loads, so the saved choice is restored
        refreshDesignModes();
    }

    public static CrosshairModule get() {
        return instance;
    }

    /** "Vanilla" then the saved designs; the chosen one stays chosen while it exists. */
    public void refreshDesignModes() {
        List<String> modes = new ArrayList<>();
        modes.add(VANILLA);
        modes.addAll(CustomCrosshairs.listIds());
        // The list is replaced only when it differs, so a refresh with nothing new leaves the
        // setting untouched.
        if (!modes.equals(design.getModes())) {
            design.setModes(modes);
        }
    }

    public ModeSetting getDesignSetting() {
        return design;
    }

    public String getSelectedDesignId() {
        // Vanilla maps to the empty string, which getActiveDesign reads as no custom design.
        return VANILLA.equals(design.getMode()) ? "" : design.getMode();
    }

    public void setSelectedDesignId(String id) {
        // A null or empty id selects Vanilla. Any other id is handed to setMode as given.
        design.setMode(id == null || id.isEmpty() ? VANILLA : id);
        ConfigManager.markDirty();
    }

    public void clearSelectedDesign() {
        setSelectedDesignId("");
    }

    public void cycleDesignNext() {
        design.next();
        ConfigManager.markDirty();
    }

    public void cycleDesignPrevious() {
        design.previous();
        ConfigManager.markDirty();
    }

    /** The chosen design, read once until it changes or {@link #invalidateDesignCache()}; null for vanilla's. */
    public CustomCrosshairs.Design getActiveDesign() {
        String id = getSelectedDesignId();
        if (id.isEmpty()) {
            return null;
        }
        // Only the id is compared, so a design changed on disk under the same id is not reread
        // until invalidateDesignCache. A null result from load is cached as well.
        if (!id.equals(cachedDesignId)) {
            cachedDesignId = id;
            cachedDesign = CustomCrosshairs.load(id);
        }
        return cachedDesign;
    }

    public void invalidateDesignCache() {
        cachedDesignId = null;
        cachedDesign = null;
    }

    public boolean usesCustomDesign() {
        return getActiveDesign() != null;
    }

    /** Draws the chosen design centred on the screen, each of its pixels a size-by-size block, over its outline when on. */
    public void renderCustom(class_332 context, int screenWidth, int screenHeight) {
        CustomCrosshairs.Design active = getActiveDesign();
        if (active == null) {
            return;
        }
        int block = getSize();
        // Integer division centres the design. For example, width 320, design size 9 and block 2
        // give (320 - 18) / 2 = 151. An odd leftover loses its half pixel.
        int left = (screenWidth - active.size() * block) / 2;
        int top = (screenHeight - active.size() * block) / 2;
        // The outline pass comes first, so the design's own blocks cover its middle and leave a
        // black border grow pixels wide around every pixel.
        if (isOutlineEnabled()) {
            drawBlocks(context, active, left, top, block, getOutlineThickness(), 0xFF000000);
        }
        // Colour 0 tells drawBlocks to use each pixel's own colour.
        drawBlocks(context, active, left, top, block, 0, 0);
    }

    /** A block for each pixel of the design, grown by {@code grow} on each side, in {@code color} or the pixel's own (0). */
    private static void drawBlocks(class_332 context, CustomCrosshairs.Design design, int left, int top, int block, int grow, int color) {
        for (int y = 0; y < design.size(); y++) {
            for (int x = 0; x < design.size(); x++) {
                int argb = design.get(x, y);
                // Pixels equal to 0 are skipped in both passes. A pixel with alpha 0 but some
                // colour bits set is still drawn.
                if (argb != 0) {
                    // With block 2 and grow 1, pixel x = 0 spans left - 1 to left + 3.
                    context.method_25294(left + x * block - grow, top + y * block - grow,
                            left + (x + 1) * block + grow, top + (y + 1) * block + grow, color == 0 ? argb : color);
                }
            }
        }
    }

    /**
     * The same whole number getSize returns, as a float.
     */
    public float getSizeScale() {
        return getSize();
    }

    public boolean isCenterEnabled() {
        return center.getValue();
    }

    public void setCenterEnabled(boolean enabled) {
        center.setValue(enabled);
        ConfigManager.markDirty();
    }

    public boolean isOutlineEnabled() {
        return outline.getValue();
    }

    public void setOutlineEnabled(boolean enabled) {
        outline.setValue(enabled);
        ConfigManager.markDirty();
    }

    public boolean isNoAnimationEnabled() {
        return noAnimation.getValue();
    }

    public void setNoAnimationEnabled(boolean enabled) {
        noAnimation.setValue(enabled);
        ConfigManager.markDirty();
    }

    public NumberSetting getOutlineThicknessSetting() {
        return outlineThickness;
    }

    public int getOutlineThickness() {
        return outlineThickness.getValueInt();
    }

    public void setOutlineThickness(double thickness) {
        outlineThickness.setValue(thickness);
        ConfigManager.markDirty();
    }

    public NumberSetting getSizeSetting() {
        return size;
    }

    public int getSize() {
        return size.getValueInt();
    }

    public void setSize(double value) {
        size.setValue(value);
        ConfigManager.markDirty();
    }
}
