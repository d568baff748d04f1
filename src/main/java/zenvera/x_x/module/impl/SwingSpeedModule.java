/*
 * Holds a swing speed setting from 1 to 20 with one decimal place, default 5.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.setting.NumberSetting;
import zenvera.x_x.util.KeyHelper;

public final class SwingSpeedModule extends Module {
	private static SwingSpeedModule instance;
	private final NumberSetting swingSpeed = new NumberSetting("Swing Speed", 5d, 1d, 20d, 1);

	public SwingSpeedModule() {
		super("SwingSpeed", Category.ITEMS, KeyHelper.KEY_NONE);
		instance = this;
		collectSettings();
	}

	public static SwingSpeedModule get() {
		return instance;
	}

	public int getSwingSpeed() {
		// Rounds to a whole number of at least 1, so 4.5 becomes 5 and 7.4 becomes 7.
		return Math.max(1, (int) Math.round(swingSpeed.getValue()));
	}
}
