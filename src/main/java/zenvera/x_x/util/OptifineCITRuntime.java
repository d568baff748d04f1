package zenvera.x_x.util;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.IntPredicate;
import java.util.function.Predicate;
import java.util.regex.Pattern;

import net.minecraft.class_1799;
import net.minecraft.class_1890;
import net.minecraft.class_2487;
import net.minecraft.class_2520;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3262;
import net.minecraft.class_3264;
import net.minecraft.class_3300;
import net.minecraft.class_7367;
import net.minecraft.class_7923;

/**
 * OptiFine Custom Item Textures, armour only.
 *
 * <p>Reads {@code optifine/cit/**.properties} and {@code mcpatcher/cit/**.properties} of every loaded pack and keeps
 * the {@code type=armor} rules: the items they match ({@code items=}) and the armour textures they put in place of
 * vanilla's, by vanilla's texture name ({@code texture.diamond_layer_1=...}, or a {@code diamond_layer_1.png} beside
 * the properties). Other types are skipped. A rule applies only to a worn stack its conditions match ({@code nbt.*},
 * {@code enchantments}, {@code enchantmentLevels}, {@code damage}, {@code stackSize}); of the rules that match, the higher
 * {@code weight} wins, then the file name that comes first.</p>
 */
public final class OptifineCITRuntime {

    /**
     * name is the properties file name without its folder, used only to break weight ties.
     */
    private record ArmorRule(Set<class_2960> items, Map<String, class_2960> textures, int weight, String name,
                             Predicate<class_1799> conditions) {
    }

    /**
     * Replaced whole and never changed in place, so a reader on another thread sees either the old
     * or the new complete list.
     */
    private static volatile List<ArmorRule> armorRules = List.of();

    private OptifineCITRuntime() {
    }

    public static void clearCompiledData() {
        armorRules = List.of();
    }

    public static void compileFromPacks(final List<class_3262> packs) {
        final List<ArmorRule> rules = new ArrayList<>();
        for (final class_3262 pack : packs) {
            // Pack order is kept into the stable sort, which gives the later pack the win on a
            // full tie.
            collectArmorRules(pack, "optifine/cit", rules);
            collectArmorRules(pack, "mcpatcher/cit", rules);
        }
        // The rule that wins sorts last: the higher weight, then the file name that comes first; on a tie the later pack.
        rules.sort(Comparator.comparingInt(ArmorRule::weight).thenComparing(ArmorRule::name, Comparator.reverseOrder()));
        armorRules = rules.isEmpty() ? List.of() : Collections.unmodifiableList(rules);
    }

    /** Keeps of each rule the textures the full resource manager really has. */
    public static void dropArmorTexturesMissingFrom(final class_3300 manager) {
        final List<ArmorRule> verified = new ArrayList<>();
        for (final ArmorRule rule : armorRules) {
            final Map<String, class_2960> found = new HashMap<>(rule.textures());
            // Textures the manager lacks are dropped. A rule left with none is dropped entirely,
            // so it can't shadow a lower rule.
            found.values().removeIf(texture -> manager.method_14486(texture).isEmpty());
            if (!found.isEmpty()) {
                verified.add(new ArmorRule(rule.items(), found, rule.weight(), rule.name(), rule.conditions()));
            }
        }
        // Works on whatever list is current, so it has to follow compileFromPacks to verify the
        // new rules.
        armorRules = List.copyOf(verified);
    }

    /** The texture the winning rule that matches a worn stack puts in place of a vanilla armour texture, or null. */
    public static class_2960 getArmorTexture(final class_1799 stack, final class_2960 vanillaTexture) {
        final String path = vanillaTexture.method_12832();
        // Example: "textures/models/armor/diamond_layer_1.png" gives "diamond_layer_1", the key
        // used by texture.diamond_layer_1 and by a diamond_layer_1.png beside the properties.
        final String name = path.substring(path.lastIndexOf('/') + 1).replace(".png", "");
        final class_2960 itemId = class_7923.field_41178.method_10221(stack.method_7909());
        // Read once, so a concurrent swap can't change the list mid-loop.
        final List<ArmorRule> rules = armorRules;
        // Walks from the end because the winner sorts last; the first hit is the winner.
        for (int i = rules.size() - 1; i >= 0; i--) {
            final ArmorRule rule = rules.get(i);
            if (rule.items().contains(itemId) && rule.textures().containsKey(name) && rule.conditions().test(stack)) {
                return rule.textures().get(name);
            }
        }
        return null;
    }

    private static void collectArmorRules(final class_3262 pack, final String prefix, final List<ArmorRule> out) {
        // A TreeMap, so files are read in id order and the key set can be searched for textures
        // beside each properties file.
        final Map<class_2960, class_7367<InputStream>> files = new TreeMap<>();
        try {
            // A pack that can't list this prefix gives no rules from it.
            pack.method_14408(class_3264.field_14188, "minecraft", prefix, files::put);
        } catch (final Exception ignored) {
            return;
        }
        files.forEach((id, supplier) -> {
            if (id.method_12832().endsWith(".properties")) {
                try {
                    // Only IllegalArgumentException is caught. This covers NumberFormatException
                    // and PatternSyntaxException; other exceptions propagate.
                    readArmorRule(id.method_12832(), supplier, files.keySet(), out);
                } catch (final IllegalArgumentException ignored) {
                    // a number or a pattern that doesn't parse: the rule is skipped
                }
            }
        });
    }

    private static void readArmorRule(final String path,
                                      final class_7367<InputStream> supplier,
                                      final Set<class_2960> packFiles,
                                      final List<ArmorRule> out) {
        final Properties properties = new Properties();
        try (InputStream in = supplier.get();
             InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            properties.load(reader);
        } catch (final Exception ignored) {
            return;
        }
        if (!"armor".equals(properties.getProperty("type", "").trim())) {
            return;
        }

        // With no items the rule is never added.
        final Set<class_2960> items = ids(properties.getProperty("items", ""));
        // Conditions are ANDed; a rule with none matches any stack.
        Predicate<class_1799> conditions = stack -> true;
        for (final String key : properties.stringPropertyNames()) {
            final String value = properties.getProperty(key).trim();
            if (key.startsWith("nbt.")) {
                // Example: nbt.display.Name gives the path ["display", "Name"].
                final String[] nbtPath = key.substring("nbt.".length()).split("\\.");
                final boolean displayName = key.equals("nbt.display.Name");
                final Predicate<String> text = textMatcher(value);
                conditions = conditions.and(stack -> {
                    final String found = nbtText(stack, nbtPath, displayName);
                    return found != null && text.test(found);
                });
            } else if (key.equals("damage")) {
                final IntPredicate damage = ranges(value.replace("%", ""));
                // Percent is damage × 100 / max damage, truncated. Example: 150 of 500 gives 30.
                conditions = conditions.and(value.contains("%")
                        ? stack -> damage.test((int) (stack.method_7919() * 100.0 / stack.method_7936()))
                        : stack -> damage.test(stack.method_7919()));
            } else if (key.equals("stackSize")) {
                final IntPredicate size = ranges(value);
                conditions = conditions.and(stack -> size.test(stack.method_7947()));
            }
        }
        final String enchantments = properties.getProperty("enchantments");
        final String levels = properties.getProperty("enchantmentLevels");
        if (enchantments != null || levels != null) {
            // No enchantments key means any enchantment. A single enchantment must pass both the
            // id and the level test.
            final Set<class_2960> ids = enchantments == null ? null : ids(enchantments);
            final IntPredicate level = levels == null ? n -> true : ranges(levels);
            conditions = conditions.and(stack -> class_1890.method_8222(stack).entrySet().stream().anyMatch(entry ->
                    (ids == null || ids.contains(class_7923.field_41176.method_10221(entry.getKey()))) && level.test(entry.getValue())));
        }

        // Keeps the trailing slash. Example: "optifine/cit/armor/a.properties" gives
        // "optifine/cit/armor/".
        final String folder = path.substring(0, path.lastIndexOf('/') + 1);
        final Map<String, class_2960> textures = new HashMap<>();
        for (final class_2960 file : packFiles) {
            // "/" stands for "outside this folder" so the test below rejects it.
            final String name = file.method_12832().startsWith(folder) ? file.method_12832().substring(folder.length()) : "/";
            // Only files directly in the folder count. Example: "diamond_layer_1.png" gives the
            // key "diamond_layer_1".
            if (!name.contains("/") && name.contains("_layer_") && name.endsWith(".png")) {
                textures.put(name.substring(0, name.length() - 4), file);
            }
        }
        // texture.* keys are put after the files beside the properties, so an explicit key
        // overrides them.
        for (final String key : properties.stringPropertyNames()) {
            final class_2960 texture = resolveTextureId(folder, properties.getProperty(key).trim());
            if (key.startsWith("texture.") && texture != null) {
                textures.put(key.substring("texture.".length()), texture);
            }
        }
        if (!items.isEmpty() && !textures.isEmpty()) {
            // A weight that isn't a number throws here and the rule is skipped.
            out.add(new ArmorRule(items, textures, Integer.parseInt(properties.getProperty("weight", "0").trim()),
                    path.substring(path.lastIndexOf('/') + 1), conditions));
        }
    }

    private static Set<class_2960> ids(final String list) {
        final Set<class_2960> ids = new HashSet<>();
        for (final String name : list.trim().split("\\s+")) {
            // Names that don't parse into an id are left out.
            final class_2960 id = class_2960.method_12829(name);
            if (id != null) {
                ids.add(id);
            }
        }
        return ids;
    }

    /** Values and ranges, {@code 3 5-8 10-}, as a test of a number. */
    private static IntPredicate ranges(final String list) {
        IntPredicate in = n -> false;
        for (final String range : list.trim().split("\\s+")) {
            // Searching from 1 lets a leading minus be a sign: "-5" is the value -5. "5-8" covers
            // 5 to 8, and "10-" covers 10 up to Integer.MAX_VALUE. An empty list gives "", which
            // doesn't parse, so the rule is skipped.
            final int dash = range.indexOf('-', 1);
            final int min = Integer.parseInt(dash < 0 ? range : range.substring(0, dash));
            final int max = dash < 0 ? min : dash == range.length() - 1 ? Integer.MAX_VALUE : Integer.parseInt(range.substring(dash + 1));
            in = in.or(n -> n >= min && n <= max);
        }
        return in;
    }

    /** An nbt value: plain, {@code pattern:}/{@code ipattern:} with {@code *} and {@code ?}, or {@code regex:}/{@code iregex:}. */
    private static Predicate<String> textMatcher(final String value) {
        // Any value starting with "i" gets the flags, but a plain value is compared with equals,
        // which ignores them.
        final int flags = value.startsWith("i") ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0;
        // With no colon, indexOf gives -1 and the body is the whole value.
        final String body = value.substring(value.indexOf(':') + 1);
        if (value.startsWith("regex:") || value.startsWith("iregex:")) {
            return Pattern.compile(body, flags).asMatchPredicate();
        }
        if (value.startsWith("pattern:") || value.startsWith("ipattern:")) {
            // Example: "a*b" becomes \Qa\E.*\Qb\E. asMatchPredicate needs the whole string to
            // match.
            return Pattern.compile(Pattern.quote(body).replace("*", "\\E.*\\Q").replace("?", "\\E.\\Q"), flags).asMatchPredicate();
        }
        return value::equals;
    }

    /** The text of a stack's NBT element at a path ({@code display.Name}: the name as the game shows it), or null. */
    private static String nbtText(final class_1799 stack, final String[] path, final boolean displayName) {
        class_2520 element = stack.method_7969();
        for (final String key : path) {
            // A missing key, or a non-compound on the way, ends in null.
            element = element instanceof class_2487 compound ? compound.method_10580(key) : null;
        }
        if (element == null) {
            return null;
        }
        final String text = element.method_10714();
        if (!displayName) {
            return text;
        }
        try {
            // The name is stored as JSON text; it is compared as shown. A name that isn't JSON is
            // compared as stored.
            return class_2561.class_2562.method_10877(text).getString();
        } catch (final RuntimeException notJson) {
            return text;
        }
    }

    /** {@code ns:path} as it is, {@code ~/path} under {@code optifine/}, anything else beside the properties. */
    private static class_2960 resolveTextureId(final String folder, final String value) {
        // Backslashes become slashes and .png is added if absent. Example: "~/cit/boots" gives
        // "optifine/cit/boots.png", and "boots" gives the folder plus "boots.png".
        final String path = value.replace('\\', '/') + (value.endsWith(".png") ? "" : ".png");
        return class_2960.method_12829(path.startsWith("~/") ? "optifine/" + path.substring(2) : path.contains(":") ? path : folder + path);
    }
}
