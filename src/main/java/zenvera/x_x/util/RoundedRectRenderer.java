package zenvera.x_x.util;

import net.minecraft.class_332;

/** A filled rectangle with rounded corners, drawn as fills whose rows never overlap, so a translucent colour stays even. */
public final class RoundedRectRenderer {

	private RoundedRectRenderer() {
	}

	public static void draw(class_332 context, int x, int y, int width, int height, int radius, int argb) {
		// Clamped to 0 up to half the shorter side, so top and bottom corner rows never meet.
		int r = Math.max(0, Math.min(radius, Math.min(width, height) / 2));
		for (int row = 0; row < r; row++) {
			double fromCentre = r - row - 0.5;
			// Measured at the row's centre. Example: r=4, row 0 gives from-centre 3.5,
			// √(16−12.25)≈1.94, inset round(2.06)=2.
			int inset = (int) Math.round(r - Math.sqrt(r * r - fromCentre * fromCentre));
			context.method_25294(x + inset, y + row, x + width - inset, y + row + 1, argb);
			context.method_25294(x + inset, y + height - row - 1, x + width - inset, y + height - row, argb);
		}
		// The middle band is drawn only when the corners leave a gap, so no pixel is filled twice.
		if (height > 2 * r) {
			context.method_25294(x, y + r, x + width, y + height - r, argb);
		}
	}
}
