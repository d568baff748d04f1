/*
 * Replaces the visible time of day with one picked on a slider while keeping the real day count.
 * adjustVisibleTime does the mapping. onEnable queues one application of it to the current world
 * through execute.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.setting.NumberSetting;
import zenvera.x_x.util.KeyHelper;

import net.minecraft.class_310;

public final class TimeChangerModule extends Module {
	public static final int SLIDER_MAX = 1000;

	private static final long TICK_NIGHT = 18_000L;
	private static final long TICK_DAY = 6_000L;

	private static TimeChangerModule instance;

	private final NumberSetting timeSlider = new NumberSetting("Time", SLIDER_MAX, 0d,
		SLIDER_MAX, 0);

	public TimeChangerModule() {
		super("TimeChanger", Category.MISC, KeyHelper.KEY_NONE);
		instance = this;
		collectSettings();
	}

	public static TimeChangerModule get() {
		return instance;
	}

	public int getTimeSlider() {
		// Clamps to 0..SLIDER_MAX in case a stored value lies outside the setting's range.
		int value = timeSlider.getValueInt();
		if (value < 0) {
			return 0;
		}
		if (value > SLIDER_MAX) {
			return SLIDER_MAX;
		}
		return value;
	}

	@Override
	protected void onEnable() {
		class_310 mc = class_310.method_1551();
		mc.execute(() -> {
			if (mc.field_1687 != null) {
				long time = mc.field_1687.method_8532();
				mc.field_1687.method_8435(adjustVisibleTime(time));
			}
		});
	}

	public static long adjustVisibleTime(long realTimeOfDay) {
		TimeChangerModule module = instance;
		if (module == null || !module.isEnabled()) {
			return realTimeOfDay;
		}
		// Keeps whole days and replaces the position within the day. Slider 1000 gives 6000, 0
		// gives 18000 and 500 gives 12000, so a real time of 30000 becomes 24000 plus that phase.
		// floorMod keeps negative times in the right day.
		long withinDay = Math.floorMod(realTimeOfDay, 24_000L);
		long base = realTimeOfDay - withinDay;
		double fraction = module.getTimeSlider() / (double) SLIDER_MAX;
		long phase = Math.round(TICK_NIGHT + (TICK_DAY - TICK_NIGHT) * fraction);
		return base + phase;
	}
}
