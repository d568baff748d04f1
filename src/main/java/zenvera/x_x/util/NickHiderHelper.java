package zenvera.x_x.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_5250;

/** Puts the NickHider name where the local player's name shows, leaving the rest of the text as it was. */
public final class NickHiderHelper {

	private NickHiderHelper() {
	}

	/** The text with each occurrence of the whole name replaced; the custom name takes the style the name started in. */
	public static class_2561 replacePlayerNameOnly(class_2561 text, String playerName, String customName) {
		// A null text gives empty text, so callers never get null back.
		if (text == null) return class_2561.method_43473();
		// Offsets are found in the flattened string; the visitor below walks the same segments in
		// the same order, so a running offset maps each match into its segment.
		List<Integer> matches = findName(text.getString(), playerName);
		// With no match or no custom name, the same text object comes back, not a rebuilt copy.
		if (matches.isEmpty() || customName == null) return text;

		class_5250 rebuilt = class_2561.method_43473();
		// An array so the lambda can carry the running offset from one segment to the next.
		int[] offset = {0};
		text.method_27658((style, value) -> {
			int start = offset[0];
			int end = start + value.length();
			int pos = start;
			for (int match : matches) {
				int matchEnd = match + playerName.length();
				// Matches wholly before the cursor or after this segment belong to other segments.
				if (matchEnd <= pos || match >= end) continue;
				if (match > pos) append(rebuilt, value.substring(pos - start, match - start), style);
				// A name split across segments is emitted once, in the segment where it starts,
				// with that segment's style. Later segments only skip its tail, because there
				// match < pos.
				if (match >= pos) append(rebuilt, customName, style);
				// Capped at the segment end so a name running on into the next segment leaves
				// nothing of this one.
				pos = Math.min(matchEnd, end);
			}
			if (pos < end) append(rebuilt, value.substring(pos - start), style);
			offset[0] = end;
			// Empty keeps the visitor going over every segment.
			return Optional.empty();
		}, class_2583.field_24360);
		return rebuilt;
	}

	/** The string with each occurrence of the whole name replaced; a name right after a {@code §} is part of a colour code and stays. */
	public static String replacePlayerNameInString(String text, String playerName, String customName) {
		// A null or empty player name finds nothing, so the text comes back as it was.
		if (text == null || customName == null) return text;
		StringBuilder replaced = new StringBuilder();
		int from = 0;
		for (int match : findName(text, playerName)) {
			replaced.append(text, from, match).append(customName);
			from = match + playerName.length();
		}
		return replaced.append(text.substring(from)).toString();
	}

	private static List<Integer> findName(String text, String name) {
		List<Integer> matches = new ArrayList<>();
		if (name == null || name.isEmpty()) return matches;
		int index = text.indexOf(name);
		while (index >= 0) {
			// && binds tighter than ||, so either a § just before or a touching name character
			// rejects the match. The search then moves on by one, so a later overlapping start is
			// still tried.
			if (index > 0 && text.charAt(index - 1) == '\u00A7' || !standsWhole(text, index, name.length())) {
				index = text.indexOf(name, index + 1);
				continue;
			}
			matches.add(index);
			// After a match the search resumes past its end, so matches never overlap and ascend,
			// which both replacers rely on.
			index = text.indexOf(name, index + name.length());
		}
		return matches;
	}

	/** Whether the name found at index is a whole name: no letter, digit or underscore touches it, but a {@code §} code's before it. */
	static boolean standsWhole(String text, int index, int length) {
		int end = index + length;
		// Example: in "§aSteve" the match at 2 follows 'a', a name character, but the § at 0 makes
		// it a colour code, so the match stands. In "xSteve" it doesn't stand.
		return (end == text.length() || !isNameChar(text.charAt(end)))
				&& (index == 0 || !isNameChar(text.charAt(index - 1)) || index > 1 && text.charAt(index - 2) == '\u00A7');
	}

	private static boolean isNameChar(char c) {
		return Character.isLetterOrDigit(c) || c == '_';
	}

	private static void append(class_5250 target, String value, class_2583 style) {
		if (!value.isEmpty()) target.method_10852(class_2561.method_43470(value).method_10862(style));
	}
}
