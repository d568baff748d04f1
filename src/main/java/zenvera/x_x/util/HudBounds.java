package zenvera.x_x.util;

/** A HUD element's rectangle on screen, in scaled GUI pixels. */
public record HudBounds(int x, int y, int width, int height) {
	public boolean contains(double px, double py) {
		// Half-open: with x 10 and width 20, 10 is inside and 30 is not.
		return px >= x && px < x + width && py >= y && py < y + height;
	}
}
