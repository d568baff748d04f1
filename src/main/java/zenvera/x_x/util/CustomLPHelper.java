/*
 * Swaps the server-given prefix in front of the local player's name for a user-set prefix written
 * with '&' color codes, in both styled text and plain strings. findReplacement takes the server
 * prefix from the player's team prefix, or else from the part of their tab-list name before the
 * real name. It then searches the text for that prefix directly before the visible name: the
 * NickHider name when set, otherwise the real name. The styled version flattens the text, copies
 * the pieces outside the matched range and splices in the parsed custom prefix. The string version
 * emits '§' codes instead. Nothing changes while CustomLPModule is off or no local player exists.
 */
package zenvera.x_x.util;

import zenvera.x_x.module.impl.CustomLPModule;
import zenvera.x_x.module.impl.NickHiderModule;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_268;
import net.minecraft.class_270;
import net.minecraft.class_310;
import net.minecraft.class_5250;
import net.minecraft.class_5251;
import net.minecraft.class_640;

public final class CustomLPHelper {
	
	private CustomLPHelper() {}
	
	/**
	 * A running offset keeps segment positions in step with indexes from getString. Example:
	 * segments "[VIP] " and "Steve" with range 0..6. The first overlaps, so nothing before 0 is
	 * kept, the prefix goes in and there is no tail since 6 is not past 6. The second starts at 6,
	 * so it is copied with its style.
	 */
	public static class_2561 replaceLocalPrefix(class_2561 text) {
		if (text == null) return null;
		Replacement replacement = findReplacement(text.getString());
		if (replacement == null) return text;
		
		List<StyledSegment> segments = flatten(text);
		class_5250 rebuilt = class_2561.method_43473();
		boolean inserted = false;
		int offset = 0;
		for (StyledSegment segment : segments) {
			int start = offset;
			int end = start + segment.value().length();
			if (end <= replacement.start()) {
				rebuilt.method_10852(class_2561.method_43470(segment.value()).method_10862(segment.style()));
			} else if (start >= replacement.end()) {
				if (!inserted) {
					rebuilt.method_10852(parseLegacyText(replacement.customPrefix()));
					inserted = true;
				}
				rebuilt.method_10852(class_2561.method_43470(segment.value()).method_10862(segment.style()));
			} else {
				if (start < replacement.start()) {
					rebuilt.method_10852(class_2561.method_43470(segment.value().substring(0, replacement.start() - start)).method_10862(segment.style()));
				}
				if (!inserted) {
					rebuilt.method_10852(parseLegacyText(replacement.customPrefix()));
					inserted = true;
				}
				if (end > replacement.end()) {
					rebuilt.method_10852(class_2561.method_43470(segment.value().substring(replacement.end() - start)).method_10862(segment.style()));
				}
			}
			offset = end;
		}
		// Covers a range starting at the very end of the text, where no segment reaches it.
		if (!inserted) {
			rebuilt.method_10852(parseLegacyText(replacement.customPrefix()));
			inserted = true;
		}
		return inserted ? rebuilt : text;
	}
	
	/**
	 * Indexes come from this same string, so both substrings are in range; a null text returns
	 * null.
	 */
	public static String replaceLocalPrefix(String text) {
		Replacement replacement = findReplacement(text);
		if (replacement == null) return text;
		return text.substring(0, replacement.start())
				+ toSectionCodes(replacement.customPrefix())
				+ text.substring(replacement.end());
	}
	
	/**
	 * "&#RRGGBB" replaces the whole style with that color. For "&x" codes recognised by
	 * class_124.method_544, field_1070 resets to the empty style, codes where method_543 is true
	 * replace the style, and the rest are added to it. Unrecognised codes stay as literal text.
	 */
	public static class_2561 parseLegacyText(String value) {
		class_5250 result = class_2561.method_43473();
		if (value == null || value.isEmpty()) return result;
		
		StringBuilder literal = new StringBuilder();
		class_2583 style = class_2583.field_24360;
		for (int i = 0; i < value.length(); i++) {
			char current = value.charAt(i);
			Integer rgb;
			// "&#" plus six digits spans i..i+7, hence the bound; i += 7 plus the loop's i++ lands
			// after the last digit.
			if (current == '&' && i + 7 < value.length() && value.charAt(i + 1) == '#'
					&& (rgb = parseHexColor(value, i + 2)) != null) {
				appendLiteral(result, literal, style);
				style = class_2583.field_24360.method_27703(class_5251.method_27717(rgb));
				i += 7;
				continue;
			}
			// A trailing lone '&' falls through and is kept as a literal.
			if (current == '&' && i + 1 < value.length()) {
				class_124 formatting = class_124.method_544(Character.toLowerCase(value.charAt(i + 1)));
				if (formatting != null) {
					appendLiteral(result, literal, style);
					if (formatting == class_124.field_1070) style = class_2583.field_24360;
					else if (formatting.method_543()) style = class_2583.field_24360.method_27706(formatting);
					else style = style.method_27706(formatting);
					i++;
					continue;
				}
			}
			literal.append(current);
		}
		appendLiteral(result, literal, style);
		return result;
	}
	
	private static Replacement findReplacement(String renderedText) {
		CustomLPModule module = CustomLPModule.get();
		class_310 client = class_310.method_1551();
		if (module == null || !module.isEnabled() || renderedText == null || client == null || client.field_1724 == null) return null;
		
		String realName = client.field_1724.method_7334().getName();
		String visibleName = realName;
		NickHiderModule nickHider = NickHiderModule.get();
		if (nickHider != null && nickHider.isEnabled() && nickHider.getCustomName() != null && !nickHider.getCustomName().isEmpty()) {
			visibleName = nickHider.getCustomName();
		}
		
		String realPrefix = getServerPrefix(client, realName);
		// With no server prefix, the empty range at the name start makes the custom prefix a pure
		// insertion before the name.
		if (realPrefix.isEmpty()) {
			int nameIndex = findPrefixedName(renderedText, visibleName, "");
			if (nameIndex < 0 && !visibleName.equals(realName)) nameIndex = findPrefixedName(renderedText, realName, "");
			return nameIndex >= 0 ? new Replacement(nameIndex, nameIndex, module.getPrefix()) : null;
		}
		
		int nameIndex = findPrefixedName(renderedText, visibleName, realPrefix);
		if (nameIndex < 0 && !visibleName.equals(realName)) nameIndex = findPrefixedName(renderedText, realName, realPrefix);
		if (nameIndex < 0) return null;
		// Example: text "[VIP] Steve: hi" with prefix "[VIP] " finds the name at 6, giving range
		// 0..6.
		return new Replacement(nameIndex - realPrefix.length(), nameIndex, module.getPrefix());
	}
	
	/**
	 * The team prefix comes first when non-empty. Otherwise the tab-list name's text before the
	 * real name is used, only if the name is not at index 0: "[VIP] Steve" yields "[VIP] ".
	 */
	private static String getServerPrefix(class_310 client, String realName) {
		class_270 team = client.field_1724.method_5781();
		if (team instanceof class_268 scoreboardTeam) {
			String teamPrefix = scoreboardTeam.method_1144().getString();
			if (!teamPrefix.isEmpty()) return teamPrefix;
		}
		if (client.method_1562() == null) return "";
		class_640 entry = client.method_1562().method_2871(client.field_1724.method_5667());
		if (entry == null || entry.method_2971() == null) return "";
		String displayName = entry.method_2971().getString();
		int nameIndex = displayName.indexOf(realName);
		return nameIndex > 0 ? displayName.substring(0, nameIndex) : "";
	}
	
	/**
	 * Tries each occurrence of name in turn and returns the first one with prefix directly before
	 * it that NickHiderHelper.standsWhole accepts for the prefix-plus-name span. An empty prefix
	 * always matches.
	 */
	private static int findPrefixedName(String text, String name, String prefix) {
		if (name == null || name.isEmpty()) return -1;
		for (int fromIndex = 0; fromIndex < text.length();) {
			int nameIndex = text.indexOf(name, fromIndex);
			if (nameIndex < 0) return -1;
			int prefixStart = nameIndex - prefix.length();
			if (prefixStart >= 0 && text.regionMatches(prefixStart, prefix, 0, prefix.length())
					&& NickHiderHelper.standsWhole(text, prefixStart, prefix.length() + name.length())) return nameIndex;
			fromIndex = nameIndex + name.length();
		}
		return -1;
	}
	
	/**
	 * Collects each non-empty piece with the style handed to the callback, starting from the empty
	 * style; the callback's empty Optional lets the visit go on.
	 */
	private static List<StyledSegment> flatten(class_2561 text) {
		List<StyledSegment> segments = new ArrayList<>();
		text.method_27658((style, value) -> {
			if (value != null && !value.isEmpty()) segments.add(new StyledSegment(value, style));
			return Optional.empty();
		}, class_2583.field_24360);
		return segments;
	}
	
	/**
	 * Does nothing on an empty buffer, so back-to-back codes add no empty pieces; otherwise it
	 * flushes and clears the buffer.
	 */
	private static void appendLiteral(class_5250 target, StringBuilder literal, class_2583 style) {
		if (literal.length() == 0) return;
		target.method_10852(class_2561.method_43470(literal.toString()).method_10862(style));
		literal.setLength(0);
	}
	
	/**
	 * "&#FF8800" becomes "§x§f§f§8§8§0§0", and a recognised "&C" becomes "§c". Other characters
	 * are copied unchanged.
	 */
	private static String toSectionCodes(String value) {
		if (value == null || value.isEmpty()) return "";
		StringBuilder converted = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char current = value.charAt(i);
			if (current == '&' && i + 7 < value.length() && value.charAt(i + 1) == '#'
					&& parseHexColor(value, i + 2) != null) {
				converted.append('§').append('x');
				for (int hexIndex = i + 2; hexIndex < i + 8; hexIndex++) {
					converted.append('§').append(Character.toLowerCase(value.charAt(hexIndex)));
				}
				i += 7;
				continue;
			}
			if (current == '&' && i + 1 < value.length() && class_124.method_544(Character.toLowerCase(value.charAt(i + 1))) != null) {
				converted.append('§').append(Character.toLowerCase(value.charAt(++i)));
				continue;
			}
			converted.append(current);
		}
		return converted.toString();
	}
	
	/**
	 * Needs six characters from start, else null; non-hex text also gives null.
	 */
	private static Integer parseHexColor(String value, int start) {
		if (start < 0 || start + 6 > value.length()) return null;
		try {
			return Integer.parseInt(value.substring(start, start + 6), 16);
		} catch (NumberFormatException ignored) {
			return null;
		}
	}
	
	private record StyledSegment(String value, class_2583 style) {}
	
	/**
	 * The character range in the rendered text that the custom prefix replaces; start equal to end
	 * means insertion.
	 */
	private record Replacement(int start, int end, String customPrefix) {}
}
