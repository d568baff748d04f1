/*
 * Supplies a text HUD line with the last reach from CombatHudTracker, using the combo counter's
 * reset delay as the window in which that reach still counts.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.util.CombatHudTracker;

import java.util.Locale;

public final class ReachDisplayModule extends TextHudModule {
    private static ReachDisplayModule instance;

    public ReachDisplayModule() {
        super("Reach Display", 6, 30);
        instance = this;
    }

    public static ReachDisplayModule get() {
        return instance;
    }

    @Override
    protected String getDisplayText() {
        ComboCounterModule comboCounter = ComboCounterModule.get();
        // Without a ComboCounterModule instance, the window defaults to 2500 ms.
        long timeoutMs = comboCounter != null ? comboCounter.getResetDelayMs() : 2500L;
        if (!CombatHudTracker.hasReach(timeoutMs)) {
            return "Reach: 0.00";
        }

        // Locale.ROOT keeps the decimal separator a period, so a reach of 3.14159 shows as Reach:
        // 3.14.
        return String.format(Locale.ROOT, "Reach: %.2f", CombatHudTracker.getLastReach());
    }
}
