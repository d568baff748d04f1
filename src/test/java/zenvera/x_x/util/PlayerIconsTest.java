/*
 * Checks how icon PNGs in config/x_x/player_icons/icons become private-use font glyphs in the x_x
 * resource pack, and how players.json keeps each player's icon id by UUID. Each test starts a
 * client in a fresh game directory. icon writes a blank 8x8 PNG, and files lists a folder's names
 * in sorted order, so glyph sets compare as lists.
 */
package zenvera.x_x.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import zenvera.x_x.ClientRun;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PlayerIconsTest {
    @TempDir
    Path gameDir;
    private Path icons;
    private Path glyphs;
    private ClientRun run;

    @BeforeEach
    void start() throws IOException {
        run = ClientRun.start(gameDir);
        run.join();
        run.tick(1);
        icons = Files.createDirectories(gameDir.resolve("config/x_x/player_icons/icons"));
        glyphs = gameDir.resolve("config/x_x/resource_pack/assets/x_x/textures/font/player_icons");
    }

    private void icon(String file) throws IOException {
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB), "png", icons.resolve(file).toFile());
    }

    private static List<String> files(Path folder) throws IOException {
        try (var list = Files.list(folder)) {
            return list.map(file -> file.getFileName().toString()).sorted().toList();
        }
    }

    @Test
    void iconsTakePrivateUseGlyphsInNameOrderAndUnreadableOnesNone() throws IOException {
        icon("b.png");
        icon("a.png");
        Files.writeString(icons.resolve("Bad.png"), "not a png");
        Files.writeString(icons.resolve("notes.txt"), "not an icon");
        Files.createDirectories(glyphs);
        // A stale glyph with no icon behind it, which the rebuild must delete.
        Files.writeString(glyphs.resolve("e005.png"), "a glyph of an icon since removed");

        PlayerIcons.rebuildFontPack(false);
        assertFalse(DeferredResourceReload.isDeferring());
        // Only a.png and b.png take glyphs, counting up from e000. Bad.png fails to read,
        // notes.txt is not a PNG, and e005 is gone.
        assertEquals(List.of("e000.png", "e001.png"), files(glyphs));
        String font = Files.readString(glyphs.resolve("../../../font/player_icons.json"));
        // The 8-pixel icon is declared with height 8 and ascent 7 for character U+E000.
        assertTrue(font.contains("player_icons/e000.png\",\"ascent\":7,\"height\":8,\"chars\":[\"\uE000\"]"));
        assertTrue(font.contains("player_icons/e001.png\",\"ascent\":7,\"height\":8,\"chars\":[\"\uE001\"]"));
        icon("0.png");
        // null means success. Though "0" sorts before "a", it gets the next free code, e002, so
        // glyphs already handed out keep their characters; the pack reload is deferred.
        assertNull(PlayerIcons.setLocalIcon("0"));
        assertTrue(DeferredResourceReload.isDeferring());
        assertEquals(List.of("e000.png", "e001.png", "e002.png"), files(glyphs));
        assertTrue(Files.readString(glyphs.resolve("../../../font/player_icons.json")).contains("player_icons/e002.png\",\"ascent\":7,\"height\":8,\"chars\":[\"\uE002\"]"));
        // Failures return a message and leave the local icon at "0".
        assertEquals("Can't read icon Bad", PlayerIcons.setLocalIcon("Bad"));
        assertEquals("Can't read icon gone", PlayerIcons.setLocalIcon("gone"));
        assertEquals("0", PlayerIcons.getLocalIconId());
    }

    @Test
    void theMapFileKeepsEachPlayersIconAndSkipsWhatIsNotAUuid() throws IOException {
        icon("star.png");
        assertNull(PlayerIcons.setLocalIcon("star"));
        Path map = gameDir.resolve("config/x_x/player_icons/players.json");
        String local = run.client.field_1724.method_5667().toString();
        assertEquals("{\"" + local + "\":\"star\"}", Files.readString(map).trim());

        // The key that is not a UUID is skipped, and the icon id is taken even though no heart.png
        // exists.
        Files.writeString(map, "{\"not-a-uuid\":\"x\",\"" + local + "\":\"heart\"}");
        PlayerIcons.load();
        assertEquals("heart", PlayerIcons.getLocalIconId());
        PlayerIcons.clearLocalIcon();
        // The skipped entry is not written back either.
        assertEquals("{}", Files.readString(map).trim());

        // A truncated file loads without throwing and gives no local icon.
        Files.writeString(map, "{\"" + local + "\":");
        PlayerIcons.load();
        assertNull(PlayerIcons.getLocalIconId());
    }
}
