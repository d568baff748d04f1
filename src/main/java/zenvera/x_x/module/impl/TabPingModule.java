/*
 * HUD module with one Colour toggle, off by default, which other code reads through
 * get().isColourEnabled(). The getter does not check whether the module is enabled.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.util.KeyHelper;

public final class TabPingModule extends Module {
	private static TabPingModule instance;

	private final BooleanSetting colour = new BooleanSetting("Colour", false);

	public TabPingModule() {
		super("TabPing", Category.HUD, KeyHelper.KEY_NONE);
		instance = this;
		collectSettings();
	}

	public static TabPingModule get() {
		return instance;
	}

	public boolean isColourEnabled() {
		return colour.getValue();
	}
}
