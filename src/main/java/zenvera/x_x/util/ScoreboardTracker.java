/*
 * Static holder for the sidebar rectangle: setters record its x, width and vertical span while it
 * is drawn, getters hand them to readers, and reset zeroes all six fields so bounds from an
 * earlier frame don't carry over.
 */
package zenvera.x_x.util;

/** The sidebar's background rectangle as the current frame drew it, before the Scoreboard module's offset and scale. */
public final class ScoreboardTracker {
	private static int topY;
	private static int trackedWidth;
	private static int scoreboardX;
	private static int scoreboardWidth;
	private static int minY;
	private static int maxY;

	private ScoreboardTracker() {
	}

	public static void reset() {
		topY = 0;
		trackedWidth = 0;
		scoreboardX = 0;
		scoreboardWidth = 0;
		minY = 0;
		maxY = 0;
	}

	/**
	 * Bounds count only once a positive width and a non-empty span were recorded; right after
	 * reset both tests fail, so readers see no sidebar.
	 */
	public static boolean hasBounds() {
		return scoreboardWidth > 0 && maxY > minY;
	}

	public static void setTopY(int y) {
		topY = y;
	}

	public static void setTrackedWidth(int width) {
		trackedWidth = width;
	}

	public static int getScoreboardX() {
		return scoreboardX;
	}

	public static void setScoreboardX(int x) {
		scoreboardX = x;
	}

	public static int getScoreboardWidth() {
		return scoreboardWidth;
	}

	public static void setScoreboardWidth(int width) {
		scoreboardWidth = width;
	}

	public static int getMinY() {
		return minY;
	}

	public static void setMinY(int y) {
		minY = y;
	}

	public static int getMaxY() {
		return maxY;
	}

	public static void setMaxY(int y) {
		maxY = y;
	}
}
