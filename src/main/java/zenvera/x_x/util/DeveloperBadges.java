/*
 * Checks UUIDs against a set read lazily from a bundled text resource, and builds text with a gold
 * crown in front.
 */
package zenvera.x_x.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_2561;

/**
 * The developers' crown. Their UUIDs ship in the jar as {@code assets/x_x/developer_badges.txt}, one a line, read once.
 */
public final class DeveloperBadges {
    /**
     * Null until the first lookup; after that it is kept even when empty, so a missing resource is
     * not read again.
     */
    private static Set<UUID> developers;

    private DeveloperBadges() {
    }

    public static boolean hasHardcodedBadge(UUID uuid) {
        return developers().contains(uuid);
    }

    /** {@code ♛ } in gold, then the text with its own styles. */
    public static class_2561 prependCrown(class_2561 text) {
        return class_2561.method_43473().method_10852(class_2561.method_43470("\u265B ").method_27692(class_124.field_1065)).method_10852(text);
    }

    private static Set<UUID> developers() {
        if (developers == null) {
            Set<UUID> read = new HashSet<>();
            // A missing resource gives a null stream, and the outer catch swallows the failure
            // that follows, leaving the set empty.
            try (InputStream input = DeveloperBadges.class.getResourceAsStream("/assets/x_x/developer_badges.txt");
                 BufferedReader lines = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8))) {
                for (String line = lines.readLine(); line != null; line = lines.readLine()) {
                    try {
                        // Each line is trimmed of surrounding blanks; a line that is not a UUID,
                        // such as an empty line, is skipped and reading continues.
                        read.add(UUID.fromString(line.trim()));
                    } catch (IllegalArgumentException notAUuid) {
                    }
                }
            } catch (Exception ignored) {
            }
            developers = read;
        }
        return developers;
    }
}
