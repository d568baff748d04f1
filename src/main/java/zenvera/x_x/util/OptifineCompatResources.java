package zenvera.x_x.util;

import zenvera.x_x.config.ConfigManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Shared path helpers.
 */
public final class OptifineCompatResources {

    private OptifineCompatResources() {
    }

    public static Path getConfigDir() {
        return ConfigManager.getConfigDir();
    }

    public static Path getPackRoot() {
        return XxResourcePack.getPackRoot();
    }

    /**
     * Creates the OptiFine, MCPatcher and Fabric Skyboxes folders inside the pack root
     * and makes sure the pack itself exists. IO errors are ignored.
     */
    public static void ensureFolderExists() {
        // Files.createDirectories does nothing for folders that already exist, so this can run
        // repeatedly.
        try {
            Path root = getPackRoot();
            Files.createDirectories(root.resolve("assets/minecraft/optifine"));
            Files.createDirectories(root.resolve("assets/minecraft/optifine/sky/world0"));
            Files.createDirectories(root.resolve("assets/minecraft/mcpatcher"));
            Files.createDirectories(root.resolve("assets/fabricskyboxes"));
            // Reached only when every createDirectories call succeeded; an IOException from any of
            // them skips this step.
            XxResourcePack.ensurePackExists();
        } catch (IOException ignored) {
        }
    }
}
