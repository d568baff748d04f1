/*
 * Computes a horizontal stretch factor that makes the window render as if it had a chosen aspect
 * ratio, and applies it to UI drawing through a matrix stack. The chosen ratio comes from a preset
 * mode or, for "Custom", from a parsed resolution string. computeStretchX divides the real window
 * ratio by it, falling back to 1 whenever either side is unusable. The static entry points reach
 * the settings through the single stored instance, and pushUiStretch and popUiStretch are paired
 * per thread through a depth counter.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.module.setting.ModeSetting;
import zenvera.x_x.module.setting.StringSetting;
import zenvera.x_x.util.DeferredResourceReload;
import zenvera.x_x.util.KeyHelper;

import net.minecraft.class_310;
import net.minecraft.class_4587;

public final class VisualRatioModule extends zenvera.x_x.module.Module {

    private static final float DEFAULT_ASPECT = 4.0f / 3.0f;
    /**
     * Set by the constructor; until a module has been built, get() returns null and getHudStretchX
     * and getUiStretchX return 1.
     */
    private static VisualRatioModule instance;
    /**
     * Counts successful pushUiStretch calls not yet popped on the current thread, so popUiStretch
     * does nothing on a thread with no unpopped push.
     */
    private static final ThreadLocal<Integer> UI_STRETCH_DEPTH = ThreadLocal.withInitial(() -> 0);

    private final ModeSetting ratio = new ModeSetting("Ratio", "4:3", "5:4", "16:10", "16:9", "21:9", "1:1", "Custom");
    private final StringSetting resolution = new StringSetting(
            "Resolution",
            "1440x1080",
            32,
            () -> "Custom".equals(ratio.getMode())
    );
    private final BooleanSetting ui = new BooleanSetting("UI", false) {
        @Override
        public void setValue(boolean value) {
            // Computed before super.setValue changes the stored value, so it is true only for an
            // off-to-on change; setting true when already true requests nothing.
            boolean turnedOn = value && !getValue();
            super.setValue(value);
            if (turnedOn && DeferredResourceReload.isDeferring()) {
                DeferredResourceReload.request();
            }
        }
    };

    public VisualRatioModule() {
        super("VisualRatio", Category.MISC, KeyHelper.KEY_NONE);
        instance = this;
        collectSettings();
    }

    public static VisualRatioModule get() {
        return instance;
    }

    public boolean isUiStretchEnabled() {
        // Needs both the module and the UI setting, whereas getHudStretchX checks only the module.
        return isEnabled() && ui.getValue();
    }

    public float getAspectRatio() {
        return switch (ratio.getMode()) {
            case "5:4" -> 5f / 4f;
            case "16:10" -> 16f / 10f;
            case "16:9" -> 16f / 9f;
            case "21:9" -> 21f / 9f;
            case "1:1" -> 1f;
            case "Custom" -> parseResolutionAspect(resolution.getValue());
            default -> DEFAULT_ASPECT;
        };
    }

    public static float getHudStretchX(int screenWidth, int screenHeight) {
        VisualRatioModule module = get();
        if (module == null || !module.isEnabled() || screenWidth <= 0 || screenHeight <= 0) {
            return 1.0f;
        }
        return computeStretchX(screenWidth, screenHeight, module);
    }

    public static float getUiStretchX() {
        VisualRatioModule module = get();
        if (module == null || !module.isUiStretchEnabled()) {
            return 1.0f;
        }
        class_310 client = class_310.method_1551();
        if (client == null || client.method_22683() == null) {
            return 1.0f;
        }
        return computeStretchX(
                client.method_22683().method_4486(),
                client.method_22683().method_4502(),
                module
        );
    }

    /**
     * Returns true only when it actually pushed, so the caller knows a matching popUiStretch is
     * owed; a stretch within 0.0001 of 1 counts as none and pushes nothing.
     */
    public static boolean pushUiStretch(class_4587 matrices) {
        float stretch = getUiStretchX();
        if (matrices == null || Math.abs(stretch - 1.0f) <= 0.0001f) {
            return false;
        }
        class_310 client = class_310.method_1551();
        if (client == null || client.method_22683() == null) {
            return false;
        }
        // Scale horizontally around the screen centre
        float centerX = client.method_22683().method_4486() / 2.0f;
        float centerY = client.method_22683().method_4502() / 2.0f;
        matrices.method_22903();
        matrices.method_46416(centerX, centerY, 0.0f);
        matrices.method_22905(stretch, 1.0f, 1.0f);
        matrices.method_46416(-centerX, -centerY, 0.0f);
        UI_STRETCH_DEPTH.set(UI_STRETCH_DEPTH.get() + 1);
        return true;
    }

    public static void popUiStretch(class_4587 matrices) {
        int depth = UI_STRETCH_DEPTH.get();
        if (depth <= 0 || matrices == null) {
            return;
        }
        matrices.method_22909();
        UI_STRETCH_DEPTH.set(depth - 1);
    }

    /**
     * Example: a 1920x1080 window (real ≈ 1.778) with 4:3 chosen (visual ≈ 1.333) gives stretch ≈
     * 1.333, and a window narrower than the chosen ratio gives a value below 1. Every guard
     * returns 1, so a bad setting or size never yields zero, negative or non-finite scaling.
     */
    private static float computeStretchX(int screenWidth, int screenHeight, VisualRatioModule module) {
        if (screenWidth <= 0 || screenHeight <= 0) {
            return 1.0f;
        }

        float visual = module.getAspectRatio();
        if (visual <= 0.0f || !Float.isFinite(visual)) {
            return 1.0f;
        }

        float real = (float) screenWidth / (float) screenHeight;
        if (!Float.isFinite(real) || real <= 0.0f) {
            return 1.0f;
        }

        float stretch = real / visual;
        return Float.isFinite(stretch) && stretch > 0.0f ? stretch : 1.0f;
    }

    private static float parseResolutionAspect(String raw) {
        if (raw == null) {
            return DEFAULT_ASPECT;
        }

        String value = raw.trim().toLowerCase().replace(" ", "");
        if (value.isEmpty()) {
            return DEFAULT_ASPECT;
        }

        // Splits at the first x, colon or slash only: "16:9" gives ["16","9"], while "16x9x2"
        // gives ["16","9x2"], whose second part fails to parse and lands in the catch.
        String[] parts = value.split("[x:/]", 2);
        if (parts.length != 2) {
            return DEFAULT_ASPECT;
        }

        try {
            float width = Float.parseFloat(parts[0]);
            float height = Float.parseFloat(parts[1]);
            // Float.parseFloat accepts "NaN" and "Infinity", and "1e40" overflows to infinity, so
            // finiteness is checked as well as sign.
            if (width <= 0.0f || height <= 0.0f || !Float.isFinite(width) || !Float.isFinite(height)) {
                return DEFAULT_ASPECT;
            }
            float aspect = width / height;
            if (!Float.isFinite(aspect) || aspect <= 0.0f) {
                return DEFAULT_ASPECT;
            }
            return aspect;
        } catch (NumberFormatException ignored) {
            return DEFAULT_ASPECT;
        }
    }
}
