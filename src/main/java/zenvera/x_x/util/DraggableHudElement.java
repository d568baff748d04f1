package zenvera.x_x.util;

/** A HUD module that the editor can move and resize. */
public interface DraggableHudElement {
	boolean isHudElementVisible();

	HudBounds getHudBounds();

	void setHudPosition(int x, int y);

	float getHudScalePercent();

	void setHudScalePercent(float percent);

	/**
	 * Default scale range, 50 to 200 percent; implementations may override either end.
	 */
	default float getMinHudScalePercent() {
		return 50f;
	}

	default float getMaxHudScalePercent() {
		return 200f;
	}
}
