/*
 * Manages the local player's replacement skin. PNG files in a variants folder are listed as skin
 * ids after a fixed default id. Applying a skin decodes the chosen file, writes it into the shared
 * resource pack and registers it under one fixed texture identifier. Clearing destroys that
 * texture and deletes the pack copy. After a resource reload, refreshActiveTexture registers the
 * pack copy again, but only while the skin module is enabled with a non-default selection.
 * Filesystem and texture errors are swallowed, so callers learn of a failure only through
 * applyOverride's result.
 */
package zenvera.x_x.util;

import zenvera.x_x.config.ConfigManager;
import zenvera.x_x.module.impl.SkinChangerModule;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;

/**
 * Custom skins for the local player: PNG variants in {@code <config>/x_x/skins/skin_variants/}; the selected one is
 * copied into the unified pack, where the skin mixin's identifier finds it.
 */
public final class CustomSkins {
    private static final String DEFAULT_ID = "default";
    private static final class_2960 SKIN_TEXTURE = class_2960.method_43902("x_x", "textures/entity/player/custom_skin.png");

    private CustomSkins() {
    }

    public static Path getVariantsDir() {
        return ConfigManager.getConfigDir().resolve("skins").resolve("skin_variants");
    }

    public static Path getActivePackSkinPath() {
        return XxResourcePack.getPackRoot().resolve("assets/x_x/textures/entity/player/custom_skin.png");
    }

    public static void ensureFolderExists() {
        try {
            Files.createDirectories(getVariantsDir());
            XxResourcePack.ensurePackExists();
        } catch (Exception ignored) {
        }
    }

    /** {@code "default"}, then the variants' names in alphabetical order. */
    public static List<String> getAllSkinIds() {
        List<String> result = new ArrayList<>();
        result.add(DEFAULT_ID);
        ensureFolderExists();
        // If listing fails, the result still holds the default id. Sorting ignores case, so "b"
        // comes after "A".
        try (Stream<Path> files = Files.list(getVariantsDir())) {
            files.filter(Files::isRegularFile)
                    .map(path -> path.getFileName().toString())
                    .filter(name -> name.toLowerCase(Locale.ROOT).endsWith(".png") && name.length() > 4)
                    .map(name -> name.substring(0, name.length() - 4))
                    .sorted(String.CASE_INSENSITIVE_ORDER)
                    .forEach(result::add);
        } catch (Exception ignored) {
        }
        return result;
    }

    public static String getDisplayName(String skinId) {
        return DEFAULT_ID.equals(skinId) ? "Default (vanilla skin)" : skinId;
    }

    public static boolean applyOverride(String skinId) {
        // Null, empty and the default id all mean the vanilla skin, and each counts as success.
        if (skinId == null || skinId.isEmpty() || DEFAULT_ID.equals(skinId)) {
            clearOverride();
            return true;
        }
        Path source = getVariantsDir().resolve(skinId + ".png");
        // A missing variant fails before the pack copy or the registered texture is touched.
        if (!Files.isRegularFile(source)) {
            return false;
        }
        ensureFolderExists();
        Path output = getActivePackSkinPath();
        try {
            Files.createDirectories(output.getParent());
            // The image is decoded and written out again rather than copied byte for byte, so an
            // undecodable file fails here and nothing is written to the output.
            try (InputStream input = Files.newInputStream(source); class_1011 skin = class_1011.method_4309(input)) {
                skin.method_4314(output);
            }
            registerActiveTexture(output);
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    public static void clearOverride() {
        class_310 client = class_310.method_1551();
        // Without a client, only the file is deleted; a failure to destroy the texture does not
        // stop the deletion.
        if (client != null) {
            try {
                client.method_1531().method_4615(SKIN_TEXTURE);
            } catch (Exception ignored) {
            }
        }
        try {
            Files.deleteIfExists(getActivePackSkinPath());
        } catch (Exception ignored) {
        }
    }

    public static class_2960 getCustomSkinIdentifier() {
        return SKIN_TEXTURE;
    }

    public static void reloadClientResources() {
        // The texture is registered again only after the coalesced reload has finished, on the
        // client thread.
        DeferredResourceReload.request(CustomSkins::refreshActiveTexture);
    }

    private static void refreshActiveTexture() {
        SkinChangerModule module = SkinChangerModule.get();
        if (module != null && module.isEnabled() && !DEFAULT_ID.equals(module.getSelectedSkinId())) {
            registerActiveTexture(getActivePackSkinPath());
        }
    }

    private static void registerActiveTexture(Path imagePath) {
        class_310 client = class_310.method_1551();
        // Does nothing if the pack copy is missing; otherwise the old texture under the identifier
        // is destroyed before the new one is registered.
        if (client != null && Files.isRegularFile(imagePath)) {
            try (InputStream input = Files.newInputStream(imagePath)) {
                class_1011 image = class_1011.method_4309(input);
                client.method_1531().method_4615(SKIN_TEXTURE);
                client.method_1531().method_4616(SKIN_TEXTURE, new class_1043(image));
            } catch (Exception ignored) {
            }
        }
    }
}
