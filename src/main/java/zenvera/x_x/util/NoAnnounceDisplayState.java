package zenvera.x_x.util;

import net.minecraft.class_2561;

/** The last title and subtitle the Announcements module held back, each answered for as long as vanilla shows a title. */
public final class NoAnnounceDisplayState {
	/** Vanilla's default title times: 10 ticks fade in, 70 stay, 20 fade out. */
	private static final long DISPLAY_MS = (10 + 70 + 20) * 50L;

	private static class_2561 title;
	/**
	 * Stays 0 until set, so the elapsed time is huge and both getters return null before anything
	 * was held back.
	 */
	private static long titleTime;
	private static class_2561 subtitle;
	private static long subtitleTime;

	private NoAnnounceDisplayState() {
	}

	public static void setTitle(class_2561 text) {
		title = text;
		titleTime = System.currentTimeMillis();
	}

	public static void setSubtitle(class_2561 text) {
		subtitle = text;
		subtitleTime = System.currentTimeMillis();
	}

	public static class_2561 getTitleIfActive() {
		// Setting a null text also answers null, since the held value itself is null.
		return System.currentTimeMillis() - titleTime < DISPLAY_MS ? title : null;
	}

	public static class_2561 getSubtitleIfActive() {
		return System.currentTimeMillis() - subtitleTime < DISPLAY_MS ? subtitle : null;
	}
}
