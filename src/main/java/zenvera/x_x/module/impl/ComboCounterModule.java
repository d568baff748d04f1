/*
 * Shows the current combo from CombatHudTracker as HUD text, passing its own reset delay so the
 * tracker knows when the combo lapses.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.setting.NumberSetting;
import zenvera.x_x.util.CombatHudTracker;

public final class ComboCounterModule extends TextHudModule {
    private static ComboCounterModule instance;

    private final NumberSetting resetDelay = new NumberSetting("Reset Delay", 2.5, 0.5, 10.0, 1);

    public ComboCounterModule() {
        super("Combo Counter", 6, 42);
        instance = this;
        collectSettings();
    }

    public static ComboCounterModule get() {
        return instance;
    }

    /** How long after the last hit the combo and the shown reach go back to 0. */
    public long getResetDelayMs() {
        // Converts seconds to milliseconds, rounded; the default of 2.5 becomes 2500.
        return Math.round(resetDelay.getValue() * 1000.0);
    }

    @Override
    protected String getDisplayText() {
        return "Combo: " + CombatHudTracker.getCombo(getResetDelayMs());
    }
}
