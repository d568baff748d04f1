/*
 * On each fresh press of a configurable keyboard key or mouse button, while the inGame check
 * holds, it passes a new item stack of a fixed item to a client method once. It also exposes a
 * hide toggle and a clamped scale that other code reads.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.module.setting.KeyCodeSetting;
import zenvera.x_x.module.setting.NumberSetting;
import zenvera.x_x.util.KeyHelper;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

public final class TotemDisplayModule extends Module {
	private static TotemDisplayModule instance;

	private final BooleanSetting hideTotem = new BooleanSetting("Hide Totem", false);
	private final NumberSetting scale = new NumberSetting("Scale", 100d, 20d, 300d, 0);
	private final KeyCodeSetting displayKey = new KeyCodeSetting("Display Key", KeyHelper.KEY_NONE);
	private boolean displayKeyPressed;

	public TotemDisplayModule() {
		super("TotemDisplay", Category.MISC, KeyHelper.KEY_NONE);
		instance = this;
		collectSettings();
	}

	public static TotemDisplayModule get() {
		return instance;
	}

	public boolean isTotemHidden() {
		return isEnabled() && hideTotem.getValue();
	}

	public double getScalePercent() {
		double percent = scale.getValue();
		// Non-positive values fall back to 100, and other values are held within 20 to 300, so 350
		// gives 300 and 150 gives a factor of 1.5.
		if (percent <= 0) {
			return 100d;
		}
		return Math.max(20d, Math.min(300d, percent));
	}

	public float getScaleFactor() {
		return (float) (getScalePercent() / 100d);
	}

	public int getDisplayKeyCode() {
		return displayKey.getKey();
	}

	@Override
	public void onTick() {
		int key = getDisplayKeyCode();
		boolean keyBound = key != KeyHelper.KEY_NONE;
		boolean pressed = false;
		if (keyBound && mc.method_22683() != null) {
			long window = mc.method_22683().method_4490();
			pressed = KeyHelper.isMouse(key)
				? GLFW.glfwGetMouseButton(window, KeyHelper.mouseButton(key)) == GLFW.GLFW_PRESS
				: class_3675.method_15987(window, key);
		}
		boolean inGame = mc.field_1755 == null && mc.field_1724 != null && mc.field_1687 != null;
		if (inGame && pressed && !displayKeyPressed) {
			mc.field_1773.method_3189(new class_1799(class_1802.field_8288));
		}
		// The last state is saved even when inGame is false, so a key held while inGame is false
		// does not fire when it becomes true; only a fresh press does. An unbound key reads as not
		// pressed.
		displayKeyPressed = pressed;
	}
}
