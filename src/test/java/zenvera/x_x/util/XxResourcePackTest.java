/*
 * Checks the start-up of the x_x resource pack in config/x_x/resource_pack. Starting writes
 * pack.mcmeta with pack_format 15 and folds the files of the legacy config/x_x/skins pack into it.
 * A later ensurePackExists call does not bring a deleted folded file back, so the fold happens
 * only once.
 */
package zenvera.x_x.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import zenvera.x_x.ClientRun;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XxResourcePackTest {
    @TempDir
    Path gameDir;

    @Test
    void theStartWritesPackMcmetaAndFoldsTheLegacySkinsPackInOnce() throws IOException {
        Path legacy = gameDir.resolve("config/x_x/skins/assets/x_x/textures/entity/steve.png");
        Files.createDirectories(legacy.getParent());
        Files.writeString(legacy, "old steve");
        Path pack = gameDir.resolve("config/x_x/resource_pack");
        Files.createDirectories(pack.resolve("assets/x_x/textures/entity"));
        // alex.png exists in both packs, and the copy already in the new pack must be kept.
        Files.writeString(pack.resolve("assets/x_x/textures/entity/alex.png"), "kept");
        Files.writeString(legacy.resolveSibling("alex.png"), "old alex");

        ClientRun.start(gameDir);
        assertTrue(Files.readString(pack.resolve("pack.mcmeta")).contains("\"pack_format\":15"));
        Path folded = pack.resolve("assets/x_x/textures/entity/steve.png");
        assertEquals("old steve", Files.readString(folded));
        assertEquals("kept", Files.readString(pack.resolve("assets/x_x/textures/entity/alex.png")));
        assertTrue(XxResourcePack.hasPackContent());

        Files.delete(folded);
        XxResourcePack.ensurePackExists();
        assertFalse(Files.exists(folded));
    }
}
