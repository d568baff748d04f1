/*
 * Stores three optional viewmodel adjustments, position, rotation and scale, each as a toggle plus
 * X, Y and Z values, along with a swing toggle. The getters return raw values without checking the
 * toggles or whether the module is enabled. Callers must check the matching toggle first.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.module.setting.NumberSetting;
import zenvera.x_x.util.KeyHelper;

public final class ViewmodelChangerModule extends Module {
	private static ViewmodelChangerModule instance;

	private final BooleanSetting position = new BooleanSetting("Position", false);
	/**
	 * Position offsets range from -2 to 2 with two decimal places and default to 0.
	 */
	private final NumberSetting posX = new NumberSetting("Pos X", 0d, -2d, 2d, 2);
	private final NumberSetting posY = new NumberSetting("Pos Y", 0d, -2d, 2d, 2);
	private final NumberSetting posZ = new NumberSetting("Pos Z", 0d, -2d, 2d, 2);

	private final BooleanSetting rotation = new BooleanSetting("Rotation", false);
	/**
	 * Rotations are whole values from -180 to 180 and default to 0.
	 */
	private final NumberSetting rotX = new NumberSetting("Rot X", 0d, -180d, 180d, 0);
	private final NumberSetting rotY = new NumberSetting("Rot Y", 0d, -180d, 180d, 0);
	private final NumberSetting rotZ = new NumberSetting("Rot Z", 0d, -180d, 180d, 0);

	private final BooleanSetting scale = new BooleanSetting("Scale", false);
	/**
	 * Scales run from 0 to 3 with one decimal place and default to 1. Zero is within range.
	 */
	private final NumberSetting scaleX = new NumberSetting("Scale X", 1d, 0d, 3d, 1);
	private final NumberSetting scaleY = new NumberSetting("Scale Y", 1d, 0d, 3d, 1);
	private final NumberSetting scaleZ = new NumberSetting("Scale Z", 1d, 0d, 3d, 1);

	/**
	 * Only a flag; what it changes is up to the code that reads isChangeSwingEnabled.
	 */
	private final BooleanSetting changeSwing = new BooleanSetting("Change Swing", false);

	public ViewmodelChangerModule() {
		super("ViewmodelChanger", Category.VIEWMODEL, KeyHelper.KEY_NONE);
		instance = this;
		collectSettings();
	}

	public static ViewmodelChangerModule get() {
		return instance;
	}

	public boolean isPositionEnabled() {
		return position.getValue();
	}

	public float getPosX() {
		return posX.getValueFloat();
	}

	public float getPosY() {
		return posY.getValueFloat();
	}

	public float getPosZ() {
		return posZ.getValueFloat();
	}

	public boolean isRotationEnabled() {
		return rotation.getValue();
	}

	public float getRotX() {
		return rotX.getValueFloat();
	}

	public float getRotY() {
		return rotY.getValueFloat();
	}

	public float getRotZ() {
		return rotZ.getValueFloat();
	}

	public boolean isScaleEnabled() {
		return scale.getValue();
	}

	public float getScaleX() {
		return scaleX.getValueFloat();
	}

	public float getScaleY() {
		return scaleY.getValueFloat();
	}

	public float getScaleZ() {
		return scaleZ.getValueFloat();
	}

	public boolean isChangeSwingEnabled() {
		return changeSwing.getValue();
	}
}
