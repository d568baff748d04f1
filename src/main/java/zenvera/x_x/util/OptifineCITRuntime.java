package zenvera.x_x.util;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

import net.minecraft.class_1792;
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
 * the properties). Other types are skipped.</p>
 */
public final class OptifineCITRuntime {

    private record ArmorRule(Set<class_2960> items, Map<String, class_2960> textures) {
    }

    private static volatile List<ArmorRule> armorRules = List.of();

    private OptifineCITRuntime() {
    }

    public static void clearCompiledData() {
        armorRules = List.of();
    }

    public static void compileFromPacks(final List<class_3262> packs) {
        final List<ArmorRule> rules = new ArrayList<>();
        for (final class_3262 pack : packs) {
            collectArmorRules(pack, "optifine/cit", rules);
            collectArmorRules(pack, "mcpatcher/cit", rules);
        }
        armorRules = rules.isEmpty() ? List.of() : Collections.unmodifiableList(rules);
    }

    /** Keeps of each rule the textures the full resource manager really has. */
    public static void enrichArmorLayersFromResourceManager(final class_3300 manager) {
        final List<ArmorRule> verified = new ArrayList<>();
        for (final ArmorRule rule : armorRules) {
            final Map<String, class_2960> found = new HashMap<>(rule.textures());
            found.values().removeIf(texture -> manager.method_14486(texture).isEmpty());
            if (!found.isEmpty()) {
                verified.add(new ArmorRule(rule.items(), found));
            }
        }
        armorRules = List.copyOf(verified);
    }

    /** The texture the last matching rule puts in place of a vanilla armour texture of an item, or null. */
    public static class_2960 getArmorTexture(final class_1792 item, final class_2960 vanillaTexture) {
        final String path = vanillaTexture.method_12832();
        final String name = path.substring(path.lastIndexOf('/') + 1).replace(".png", "");
        final class_2960 itemId = class_7923.field_41178.method_10221(item);
        final List<ArmorRule> rules = armorRules;
        for (int i = rules.size() - 1; i >= 0; i--) {
            final ArmorRule rule = rules.get(i);
            if (rule.items().contains(itemId) && rule.textures().containsKey(name)) {
                return rule.textures().get(name);
            }
        }
        return null;
    }

    private static void collectArmorRules(final class_3262 pack, final String prefix, final List<ArmorRule> out) {
        final Map<class_2960, class_7367<InputStream>> files = new TreeMap<>();
        try {
            pack.method_14408(class_3264.field_14188, "minecraft", prefix, files::put);
        } catch (final Exception ignored) {
            return;
        }
        files.forEach((id, supplier) -> {
            if (id.method_12832().endsWith(".properties")) {
                readArmorRule(id.method_12832(), supplier, files.keySet(), out);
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

        final Set<class_2960> items = new HashSet<>();
        for (final String item : properties.getProperty("items", "").trim().split("\\s+")) {
            final class_2960 id = class_2960.method_12829(item);
            if (id != null) {
                items.add(id);
            }
        }

        final String folder = path.substring(0, path.lastIndexOf('/') + 1);
        final Map<String, class_2960> textures = new HashMap<>();
        for (final class_2960 file : packFiles) {
            final String name = file.method_12832().startsWith(folder) ? file.method_12832().substring(folder.length()) : "/";
            if (!name.contains("/") && name.contains("_layer_") && name.endsWith(".png")) {
                textures.put(name.substring(0, name.length() - 4), file);
            }
        }
        for (final String key : properties.stringPropertyNames()) {
            final class_2960 texture = resolveTextureId(folder, properties.getProperty(key).trim());
            if (key.startsWith("texture.") && texture != null) {
                textures.put(key.substring("texture.".length()), texture);
            }
        }
        if (!items.isEmpty() && !textures.isEmpty()) {
            out.add(new ArmorRule(items, textures));
        }
    }

    /** {@code ns:path} as it is, {@code ~/path} under {@code optifine/}, anything else beside the properties. */
    private static class_2960 resolveTextureId(final String folder, final String value) {
        final String path = value.replace('\\', '/') + (value.endsWith(".png") ? "" : ".png");
        return class_2960.method_12829(path.startsWith("~/") ? "optifine/" + path.substring(2) : path.contains(":") ? path : folder + path);
    }
}
