/*
 * Text HUD module showing "FPS: " followed by mc.method_47599(), built with base arguments 6 and
 * 6.
 */
package zenvera.x_x.module.impl;

public final class FpsModule extends TextHudModule {

    private static FpsModule instance;

    public FpsModule() {
        super("FPS", 6, 6);
        instance = this;
    }

    public static FpsModule get() {
        return instance;
    }

    @Override
    protected String getDisplayText() {
        return "FPS: " + mc.method_47599();
    }
}
