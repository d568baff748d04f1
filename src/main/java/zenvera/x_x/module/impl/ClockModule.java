/*
 * Shows the local wall-clock time as hours and minutes, through the text-HUD base class, with the
 * two numbers it passes there.
 */
package zenvera.x_x.module.impl;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

public final class ClockModule extends TextHudModule {
    /**
     * HH runs from 00 to 23, so five past two in the afternoon reads 14:05.
     */
    private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("HH:mm");

    private static ClockModule instance;

    public ClockModule() {
        super("Clock", 6, 142);
        instance = this;
    }

    public static ClockModule get() {
        return instance;
    }

    @Override
    protected String getDisplayText() {
        return LocalTime.now().format(FORMAT);
    }
}
