/*
 * Exposes scoreboard HUD settings and makes the scoreboard draggable and scalable by keeping its
 * position as offsets from where ScoreboardTracker reports it. getHudBounds adds those offsets to
 * the tracked origin and scales the tracked size. setHudPosition does the reverse subtraction, so
 * a drag followed by a bounds query lands on the dropped point. The constructor stores the single
 * static instance that get() returns.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.module.setting.NumberSetting;
import zenvera.x_x.util.DraggableHudElement;
import zenvera.x_x.util.HudBounds;
import zenvera.x_x.util.KeyHelper;
import zenvera.x_x.util.ScoreboardTracker;

public final class ScoreboardModule extends Module implements DraggableHudElement {
	private static ScoreboardModule instance;

	private final BooleanSetting shown = new BooleanSetting("Shown", true);
	private final BooleanSetting noBackground = new BooleanSetting("No Background", false);
	private final BooleanSetting rounded = new BooleanSetting("Rounded", false, () -> !noBackground.getValue());
	private final BooleanSetting showNumbers = new BooleanSetting("showNumbers", false);
	private final BooleanSetting textShadow = new BooleanSetting("TextShadow", false);
	/**
	 * Offsets are relative to the tracked scoreboard origin, not to the screen, and are whole
	 * numbers because they have 0 decimal places.
	 */
	private final NumberSetting xOffset = new NumberSetting("X Offset", 0d, -10000d, 10000d, 0, () -> false);
	private final NumberSetting yOffset = new NumberSetting("Y Offset", 0d, -10000d, 10000d, 0, () -> false);
	private final NumberSetting scale = new NumberSetting("Scale", 100d, 50d, 200d, 0);

	public ScoreboardModule() {
		super("Scoreboard", Category.HUD, KeyHelper.KEY_NONE);
		instance = this;
		collectSettings();
	}

	public static ScoreboardModule get() {
		return instance;
	}

	public boolean isShown() {
		return shown.getValue();
	}

	public boolean isNoBackground() {
		return noBackground.getValue();
	}

	public boolean isRounded() {
		return rounded.getValue();
	}

	public boolean isShowNumbers() {
		return showNumbers.getValue();
	}

	public boolean isTextShadow() {
		return textShadow.getValue();
	}

	public int getXOffset() {
		return xOffset.getValueInt();
	}

	public int getYOffset() {
		return yOffset.getValueInt();
	}

	/**
	 * Scale is kept as a percentage, so 150 becomes 1.5.
	 */
	public float getScaleFactor() {
		return scale.getValueFloat() / 100f;
	}

	@Override
	public boolean isHudElementVisible() {
		return isEnabled() && isShown() && ScoreboardTracker.hasBounds();
	}

	@Override
	public HudBounds getHudBounds() {
		if (!ScoreboardTracker.hasBounds()) {
			return null;
		}
		// Only the size is scaled, and the origin is moved by the offsets alone. A tracked width
		// of 80 and height of 40 at scale 150 give bounds of 120 by 60, and each side is kept at
		// least 1.
		float factor = getScaleFactor();
		int width = Math.max(1, Math.round(ScoreboardTracker.getScoreboardWidth() * factor));
		int height = Math.max(1, Math.round((ScoreboardTracker.getMaxY() - ScoreboardTracker.getMinY()) * factor));
		return new HudBounds(ScoreboardTracker.getScoreboardX() + getXOffset(),
			ScoreboardTracker.getMinY() + getYOffset(), width, height);
	}

	@Override
	public void setHudPosition(int x, int y) {
		// Subtracting the current tracked origin undoes getHudBounds: x 500 with a tracked x of
		// 450 stores 50, and getHudBounds then returns 450 + 50.
		xOffset.setValue(x - ScoreboardTracker.getScoreboardX());
		yOffset.setValue(y - ScoreboardTracker.getMinY());
	}

	@Override
	public float getHudScalePercent() {
		return scale.getValueFloat();
	}

	@Override
	public void setHudScalePercent(float percent) {
		scale.setValue(percent);
	}
}
