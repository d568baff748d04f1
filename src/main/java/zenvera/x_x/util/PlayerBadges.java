package zenvera.x_x.util;

import java.util.UUID;

import net.minecraft.class_2561;

/**
 * Adds corresponding badges to player names.
 */
public final class PlayerBadges {

    private PlayerBadges() {
    }

    /**
     * Applies badges for the given UUID and returns the resulting text. Custom icons
     * from {@link PlayerIcons} take precedence over the hardcoded developer badge.
     *
     * @param text original text
     * @param uuid corresponding profile UUID (nullable)
     * @return text with the badge applied, or the original text
     */
    public static class_2561 apply(final class_2561 text, final UUID uuid) {
        // A null text comes back as null.
        if (text == null || uuid == null) {
            return text;
        }

        final class_2561 withCustom = PlayerIcons.applyCustom(text, uuid);
        // Compared by reference: applyCustom signals "no icon" by returning the same instance. Any
        // other instance counts as custom, even if its content is equal.
        if (withCustom != text) {
            return withCustom;
        }

        if (DeveloperBadges.hasHardcodedBadge(uuid)) {
            return DeveloperBadges.prependCrown(text);
        }

        return text;
    }
}
