/*
 * Shows the left-click rate from CpsTracker as HUD text prefixed with "CPS: ".
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.util.CpsTracker;

public final class CpsModule extends TextHudModule {

    private static CpsModule instance;

    public CpsModule() {
        super("CPS", 6, 18);
        instance = this;
    }

    public static CpsModule get() {
        return instance;
    }

    @Override
    protected String getDisplayText() {
        return "CPS: " + CpsTracker.getLeftCps();
    }
}
