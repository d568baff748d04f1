/*
 * Counts left and right button presses over a sliding one-second window, using two shared
 * timestamp queues that are pruned whenever they are counted.
 */
package zenvera.x_x.util;

import java.util.ArrayDeque;
import java.util.Deque;

/** Mouse presses of the left and right button within the last second. */
public final class CpsTracker {
	private static final long WINDOW_MS = 1000L;
	private static final Deque<Long> leftClicks = new ArrayDeque<>();
	private static final Deque<Long> rightClicks = new ArrayDeque<>();

	private CpsTracker() {
	}

	public static void recordClick(int button) {
		Deque<Long> clicks = button == 0 ? leftClicks : button == 1 ? rightClicks : null;
		if (clicks != null) {
			clicks.addLast(System.currentTimeMillis());
			// Pruning on each press, as well as on each read, keeps a queue from growing while
			// nobody asks for the rate.
			count(clicks);
		}
	}

	public static int getLeftCps() {
		return count(leftClicks);
	}

	public static int getRightCps() {
		return count(rightClicks);
	}

	private static int count(Deque<Long> clicks) {
		long now = System.currentTimeMillis();
		// A press exactly 1000 ms old is dropped: a press at 5000 is no longer counted at 6000.
		while (!clicks.isEmpty() && now - clicks.peekFirst() >= WINDOW_MS) {
			clicks.removeFirst();
		}
		return clicks.size();
	}
}
