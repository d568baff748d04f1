/*
 * Item-category module whose only value, the attack speed bonus from getAttackSpeedBonus, is a
 * fixed 0.0 that no setting can change.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;
import zenvera.x_x.util.KeyHelper;

public final class SwingFixModule extends Module {
	private static final double ATTACK_SPEED_BONUS = 0.0;

	private static SwingFixModule instance;

	public SwingFixModule() {
		super("SwingFix", Category.ITEMS, KeyHelper.KEY_NONE);
		instance = this;
		collectSettings();
	}

	public static SwingFixModule get() {
		return instance;
	}

	public double getAttackSpeedBonus() {
		return ATTACK_SPEED_BONUS;
	}
}
