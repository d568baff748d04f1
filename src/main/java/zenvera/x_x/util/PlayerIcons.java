package zenvera.x_x.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import zenvera.x_x.config.ConfigManager;
import zenvera.x_x.module.impl.PlayerIconsModule;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.class_1011;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_310;

/**
 * Player icons: the PNGs in {@code <config>/x_x/player_icons/icons/} become a bitmap font in the unified pack, one
 * private-use character an icon, and a player mapped to an icon has its glyph before the name.
 */
public final class PlayerIcons {
    private static final class_2960 FONT = class_2960.method_43902("x_x", "player_icons");
    private static final String GLYPH_FOLDER = "assets/x_x/textures/font/player_icons";
    /**
     * Glyphs run up from U+E000 in the alphabetical order of the icons, so adding or removing a
     * PNG can move other icons' glyphs.
     */
    private static final char FIRST_GLYPH = '\uE000';
    private static final Gson GSON = new Gson();
    private static final Map<UUID, String> ICONS = new HashMap<>();
    /** The glyph of each icon in the font last written to the pack. */
    private static final Map<String, Character> GLYPHS = new HashMap<>();

    private PlayerIcons() {
    }

    public static Path getIconsDir() {
        return getFolder().resolve("icons");
    }

    private static Path getFolder() {
        return ConfigManager.getConfigDir().resolve("player_icons");
    }

    private static Path getMapFile() {
        return getFolder().resolve("players.json");
    }

    public static void ensureFolders() {
        try {
            Files.createDirectories(getIconsDir());
        } catch (Exception ignored) {
        }
    }

    /** The PNGs' base names, in alphabetical order. */
    public static List<String> listIconIds() {
        ensureFolders();
        try (Stream<Path> files = Files.list(getIconsDir())) {
            return files.filter(Files::isRegularFile)
                    .map(path -> path.getFileName().toString())
                    .filter(name -> name.toLowerCase(Locale.ROOT).endsWith(".png") && name.length() > 4)
                    .map(name -> name.substring(0, name.length() - 4))
                    .sorted()
                    .toList();
        } catch (Exception ignored) {
            return List.of();
        }
    }

    /** Reads the uuid-to-icon map; entries that aren't a UUID and an icon id are left out. */
    public static void load() {
        // Cleared first, so a missing or malformed file leaves no mappings.
        ICONS.clear();
        try {
            JsonObject map = GSON.fromJson(Files.readString(getMapFile()), JsonObject.class);
            for (Map.Entry<String, JsonElement> entry : map.entrySet()) {
                try {
                    ICONS.put(UUID.fromString(entry.getKey()), entry.getValue().getAsString());
                } catch (RuntimeException ignored) {
                }
            }
        } catch (Exception ignored) {
        }
    }

    public static void save() {
        JsonObject map = new JsonObject();
        ICONS.forEach((uuid, iconId) -> map.addProperty(uuid.toString(), iconId));
        try {
            Files.createDirectories(getFolder());
            // The whole map is rewritten each time.
            Files.writeString(getMapFile(), GSON.toJson(map) + System.lineSeparator());
        } catch (Exception ignored) {
        }
    }

    public static String getLocalIconId() {
        class_310 client = class_310.method_1551();
        return client.field_1724 == null ? null : ICONS.get(client.field_1724.method_5667());
    }

    /** Maps the local player to the icon, writing the font first if the icon isn't in it: null, or why it can't. */
    public static String setLocalIcon(String iconId) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) {
            return "Join a world first";
        }
        // An icon unknown to the last font may be a PNG added since, so the font is rebuilt with a
        // reload.
        if (!GLYPHS.containsKey(iconId)) {
            rebuildFontPack(true);
        }
        // Still missing means the PNG is absent or unreadable; the mapping is left as it was.
        if (!GLYPHS.containsKey(iconId)) {
            return "Can't read icon " + iconId;
        }
        ICONS.put(client.field_1724.method_5667(), iconId);
        save();
        return null;
    }

    public static void clearLocalIcon() {
        class_310 client = class_310.method_1551();
        if (client.field_1724 != null && ICONS.remove(client.field_1724.method_5667()) != null) {
            save();
        }
    }

    /** Writes the font and one glyph image an icon into the unified pack, in place of the last ones. */
    public static void rebuildFontPack(boolean reload) {
        XxResourcePack.ensurePackExists();
        Path pack = XxResourcePack.getPackRoot();
        Path glyphFolder = pack.resolve(GLYPH_FOLDER);
        // Cleared before writing, so after a failure midway only the icons written so far have
        // glyphs.
        GLYPHS.clear();
        JsonArray providers = new JsonArray();
        try {
            Files.createDirectories(glyphFolder);
            // Old glyph files are deleted so removed icons don't stay in the pack.
            try (Stream<Path> old = Files.list(glyphFolder)) {
                for (Path file : old.toList()) {
                    Files.delete(file);
                }
            }
            char glyph = FIRST_GLYPH;
            for (String iconId : listIconIds()) {
                // The file is named by the glyph's hex code, for example e000.png.
                String file = Integer.toHexString(glyph) + ".png";
                try (InputStream input = Files.newInputStream(getIconsDir().resolve(iconId + ".png"));
                     class_1011 image = class_1011.method_4309(input)) {
                    image.method_4314(glyphFolder.resolve(file));
                } catch (Exception unreadable) {
                    // Skipped before glyph++, so an unreadable icon uses no glyph.
                    continue;
                }
                JsonObject provider = new JsonObject();
                provider.addProperty("type", "bitmap");
                provider.addProperty("file", "x_x:font/player_icons/" + file);
                provider.addProperty("ascent", 7);
                provider.addProperty("height", 8);
                JsonArray chars = new JsonArray();
                chars.add(String.valueOf(glyph));
                provider.add("chars", chars);
                providers.add(provider);
                GLYPHS.put(iconId, glyph++);
            }
            JsonObject font = new JsonObject();
            font.add("providers", providers);
            Path fontFile = pack.resolve("assets/x_x/font/player_icons.json");
            Files.createDirectories(fontFile.getParent());
            Files.writeString(fontFile, GSON.toJson(font) + System.lineSeparator());
        } catch (Exception ignored) {
        }
        // false lets a caller that reloads some other way skip a second reload.
        if (reload) {
            DeferredResourceReload.request();
        }
    }

    /** The player's icon glyph, in the icon font, then a space and the text; the same text if there is none to show. */
    public static class_2561 applyCustom(class_2561 text, UUID uuid) {
        PlayerIconsModule module = PlayerIconsModule.get();
        String iconId = ICONS.get(uuid);
        // A mapped icon missing from the current font has no glyph, and the text is shown as it
        // was.
        Character glyph = iconId == null ? null : GLYPHS.get(iconId);
        if (module == null || !module.isEnabled() || glyph == null) {
            return text;
        }
        // Only the glyph gets the icon font; the space and the text keep their own styles.
        return class_2561.method_43473()
                .method_10852(class_2561.method_43470(String.valueOf(glyph)).method_10862(class_2583.field_24360.method_27704(FONT)))
                .method_10852(class_2561.method_43470(" "))
                .method_10852(text);
    }
}
