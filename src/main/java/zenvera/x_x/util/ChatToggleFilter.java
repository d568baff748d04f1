/*
 * Picks out the on-screen chat lines whose source message contains any exception string.
 * filterVisibleMessages groups visible lines into messages and pairs the n-th group with the n-th
 * entry of messages. computeFilterCacheKey gives a quick key for checking whether a cached result
 * still holds.
 */
package zenvera.x_x.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_303;

public final class ChatToggleFilter {
	private ChatToggleFilter() {
	}

	/**
	 * The key folds list sizes, the identities of each list's first and last entries, and the
	 * exceptions hash, with int arithmetic that wraps on overflow. Entries in the middle are never
	 * read, so replacing one while the ends stay the same leaves the key unchanged.
	 */
	public static int computeFilterCacheKey(List<class_303> messages, List<class_303.class_7590> visibleMessages, List<String> exceptions) {
		int key = messages.size();
		key = 31 * key + visibleMessages.size();
		if (!messages.isEmpty()) {
			key = 31 * key + System.identityHashCode(messages.get(0));
			key = 31 * key + System.identityHashCode(messages.get(messages.size() - 1));
		}
		if (!visibleMessages.isEmpty()) {
			key = 31 * key + System.identityHashCode(visibleMessages.get(0));
			key = 31 * key + System.identityHashCode(visibleMessages.get(visibleMessages.size() - 1));
		}
		key = 31 * key + exceptions.hashCode();
		return key;
	}

	public static List<class_303.class_7590> filterVisibleMessages(List<class_303> messages, List<class_303.class_7590> visibleMessages, List<String> exceptions) {
		// With no exceptions no line is kept, and the empty list returned cannot be modified.
		if (exceptions.isEmpty()) {
			return List.of();
		}

		List<class_303.class_7590> filtered = new ArrayList<>();
		List<class_303.class_7590> currentMessageLines = new ArrayList<>();
		int messageIndex = 0;

		for (int i = 0; i < visibleMessages.size(); i++) {
			currentMessageLines.add(visibleMessages.get(i));
			// newest first, a message's flagged last line comes first: the next flagged line starts the next message
			if (i + 1 < visibleMessages.size() && !visibleMessages.get(i + 1).comp_898()) {
				continue;
			}

			// Groups past the end of messages are dropped.
			if (messageIndex < messages.size() && containsException(messages.get(messageIndex), exceptions)) {
				filtered.addAll(currentMessageLines);
			}

			currentMessageLines.clear();
			messageIndex++;
		}

		return filtered;
	}

	private static boolean containsException(class_303 message, List<String> exceptions) {
		// Only the content is lowercased, so an exception matches only if it is already lowercase.
		String content = message.comp_893().getString().toLowerCase(Locale.ROOT);
		for (String exception : exceptions) {
			if (content.contains(exception)) {
				return true;
			}
		}
		return false;
	}
}
