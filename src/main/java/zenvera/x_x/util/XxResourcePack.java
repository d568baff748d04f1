package zenvera.x_x.util;

import zenvera.x_x.config.ConfigManager;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.stream.Stream;

/**
 * Single unified resource pack directory for {@code x_x}, laid out in Minecraft's native
 * {@code assets/<namespace>/<path>} layout.
 * <p>
 * The pack lives in {@code resource_pack/} under the config directory. A {@code pack.mcmeta}
 * is generated so Minecraft recognizes the folder as a resource pack.
 */
public final class XxResourcePack {

    private static final String PACK_FOLDER = "resource_pack";
    /**
     * Per-process flag. It is set only once the directory and pack.mcmeta steps have succeeded.
     */
    private static boolean migrated;

    private XxResourcePack() {}

    /** {@code <config dir>/resource_pack/}. */
    public static Path getPackRoot() {
        return ConfigManager.getConfigDir().resolve(PACK_FOLDER);
    }

    /**
     * Ensures the pack root, {@code assets/} folder, and a default {@code pack.mcmeta} exist,
     * then merges legacy packs once.
     */
    public static void ensurePackExists() {
        try {
            Path root = getPackRoot();
            Files.createDirectories(root.resolve("assets"));
            Path packMcmeta = root.resolve("pack.mcmeta");
            // An existing pack.mcmeta is never rewritten. If a non-file sits at that path, the
            // write throws and the call is silently skipped.
            if (!Files.isRegularFile(packMcmeta)) {
                Files.writeString(packMcmeta,
                        "{\"pack\":{\"pack_format\":15,\"description\":\"x_x resources\"}}\n");
            }
            // This is reached only if the steps above succeed. On an earlier IOException a later
            // call tries again.
            migrateLegacyPacksOnce();
        } catch (IOException ignored) {
            // best effort; failures are ignored
        }
    }

    /** Legacy sibling packs whose {@code assets/} files get folded into the unified pack. */
    private static void migrateLegacyPacksOnce() {
        if (migrated) return;
        // Set before merging, so a migration that fails partway is not retried in this process.
        migrated = true;
        Path configDir = ConfigManager.getConfigDir();
        Path targetAssets = getPackRoot().resolve("assets");
        // Order decides conflicts: for a path present in several legacy packs, the earliest copy
        // wins. Legacy folders are left in place.
        mergeAssetsSubtree(configDir.resolve("skins"), targetAssets);
        mergeAssetsSubtree(configDir.resolve("custom_textures"), targetAssets);
        mergeAssetsSubtree(configDir.resolve("optifine_compat"), targetAssets);
        mergeAssetsSubtree(configDir.resolve("custom_sky"), targetAssets);
    }

    /** Copies a legacy pack's {@code assets/} tree into the unified pack, keeping files already there. */
    private static void mergeAssetsSubtree(Path legacyRoot, Path targetAssets) {
        if (!Files.isDirectory(legacyRoot)) return;
        Path legacyAssets = legacyRoot.resolve("assets");
        if (!Files.isDirectory(legacyAssets)) return;
        try {
            Files.walkFileTree(legacyAssets, new SimpleFileVisitor<Path>() {
                @Override
                public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                    Path relative = legacyAssets.relativize(file);
                    Path destination = targetAssets.resolve(relative);
                    if (!Files.isRegularFile(destination)) {
                        Files.createDirectories(destination.getParent());
                        // REPLACE_EXISTING only matters when something other than a regular file
                        // occupies the destination.
                        Files.copy(file, destination, StandardCopyOption.REPLACE_EXISTING);
                    }
                    return FileVisitResult.CONTINUE;
                }
            });
        } catch (IOException ignored) {
            // non-fatal migration
        }
    }

    /** Whether the pack's {@code assets/} folder holds any regular file (searched up to depth 8). */
    public static boolean hasPackContent() {
        Path assets = getPackRoot().resolve("assets");
        if (!Files.isDirectory(assets)) return false;
        // Depth counts from assets, so assets/ns/textures/a.png is depth 3. Deeper files go
        // unseen.
        try (Stream<Path> walk = Files.walk(assets, 8)) {
            return walk.anyMatch(Files::isRegularFile);
        } catch (IOException ignored) {
            return false;
        }
    }
}
