/*
 * Checks that custom capes are picked, written and worn. Variant images in the capes folder are
 * laid out into the 64×32 texture in the mod's resource pack, registered, and answered by the cape
 * mixin only for the local player. The first test drives the click GUI picker, including search,
 * the default entry, an unreadable file and disabling; the second calls applyOverride directly to
 * check cropping and scaling. Each source pixel records its own coordinates, so the assertions
 * tell which source pixel landed where.
 */
package zenvera.x_x.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.lwjgl.glfw.GLFW.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import zenvera.x_x.ClientRun;
import zenvera.x_x.MixinMerge;
import zenvera.x_x.gui.ClickGuiScreen;
import zenvera.x_x.mixin.AbstractClientPlayerEntityCapeMixin;
import zenvera.x_x.module.impl.CapesModule;

import net.minecraft.class_2960;
import net.minecraft.class_3259;
import net.minecraft.class_742;
import net.minecraft.class_746;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

class CustomCapesTest {
    /**
     * The texture id the active cape is registered under.
     */
    private static final class_2960 CAPE = new class_2960("x_x", "textures/entity/player/custom_cape.png");

    @TempDir
    Path gameDir;
    private ClientRun run;
    private Path variants;
    private File active;

    @BeforeEach
    void start() {
        run = ClientRun.start(gameDir);
        run.tick(1);
        variants = gameDir.resolve("config/x_x/capes/cape_variants");
        // The written cape inside the mod's resource pack; its existence shows whether a custom
        // cape is active.
        active = gameDir.resolve("config/x_x/resource_pack/assets/x_x/textures/entity/player/custom_cape.png").toFile();
    }

    /** Each pixel tells where it is: red is x, green is y. */
    private static void writeImage(Path file, int width, int height, String format) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, at(x, y));
            }
        }
        ImageIO.write(image, format, file.toFile());
    }

    private static int at(int x, int y) {
        // Red holds x and green holds y, which stays exact for coordinates below 256.
        return 0xFF000000 | x << 16 | y << 8;
    }

    /** What a player's cape hooks answer: the texture (cape and elytra alike) and whether it renders; null for vanilla's. */
    private static List<Object> capeOf(class_742 player) {
        // A hook that sets nothing leaves the return value null, which is what vanilla's answer
        // looks like here.
        CallbackInfoReturnable<Object> texture = new CallbackInfoReturnable<>("method_3119", true);
        MixinMerge.call(player, "x_x$customCapeTexture", texture);
        CallbackInfoReturnable<Object> renders = new CallbackInfoReturnable<>("method_3125", true);
        MixinMerge.call(player, "x_x$rendersCustomCape", renders);
        return Arrays.asList(texture.getReturnValue(), renders.getReturnValue());
    }

    @Test
    void thePickerChoosesACapeThatTheLocalPlayerAloneWearsUntilDefaultOrOff() throws IOException {
        writeImage(variants.resolve("cape_a.png"), 20, 32, "png");
        writeImage(variants.resolve("cape_b.jpg"), 20, 32, "jpg");
        // A file with an image name that holds no image still appears in the picker but can never
        // be applied.
        Files.writeString(variants.resolve("bad.png"), "no image");
        Path vanilla = gameDir.resolve("vanilla");
        Files.createDirectories(vanilla.resolve("assets/minecraft/textures/entity"));
        BufferedImage mask = new BufferedImage(64, 32, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 32; y++) {
                // A fully opaque elytra mask except for one clear pixel at 24,2, whose
                // transparency must carry over into the written cape.
                mask.setRGB(x, y, x == 24 && y == 2 ? 0 : 0xFFFFFFFF);
            }
        }
        ImageIO.write(mask, "png", vanilla.resolve("assets/minecraft/textures/entity/elytra.png").toFile());
        run.client.setResourcePacks(List.of(new class_3259("vanilla", vanilla, true)));
        run.join();
        class_746 local = MixinMerge.create(class_746.class, AbstractClientPlayerEntityCapeMixin.class, run.client.field_1687);
        run.client.field_1724 = local;
        // Both players carry the cape mixin, so only the local check can set them apart.
        class_742 other = MixinMerge.create(class_742.class, AbstractClientPlayerEntityCapeMixin.class, run.client.field_1687);

        run.key(GLFW_KEY_RIGHT_SHIFT);
        run.tick(1);
        assertInstanceOf(ClickGuiScreen.class, run.client.field_1755);
        run.click("Player", 0);
        // A right click on Capes opens its settings, where "Select cape" opens the picker.
        run.click("Capes", 1);
        run.click("Select cape", 0);
        for (String id : List.of("Default (vanilla cape)", "bad", "cape_a", "cape_b")) {
            assertNotNull(run.find(id), id);
        }
        run.click("Search capes...", 0);
        // "_B" matches cape_b regardless of case and hides the others.
        run.type("_B");
        assertNull(run.find("cape_a"));
        assertNull(run.find("bad"));
        run.key(GLFW_KEY_BACKSPACE);
        run.key(GLFW_KEY_BACKSPACE);
        run.key(GLFW_KEY_ESCAPE);
        // The backspaces clear the query, and Escape does not close the whole GUI.
        assertNotNull(run.client.field_1755);
        // Choosing a cape also enables the module and writes the 64×32 texture.
        run.click("cape_a", 0);

        CapesModule capes = CapesModule.get();
        assertTrue(capes.isEnabled());
        BufferedImage cape = ImageIO.read(active);
        assertEquals(64, cape.getWidth());
        assertEquals(32, cape.getHeight());
        assertEquals(at(0, 0), cape.getRGB(1, 1));
        assertEquals(at(18, 30), cape.getRGB(10, 16));
        assertEquals(at(0, 0), cape.getRGB(12, 1));
        assertEquals(at(0, 6), cape.getRGB(0, 4));
        assertEquals(at(18, 30), cape.getRGB(20, 0));
        // Pixel 24,2 takes the mask's transparency.
        assertEquals(0, cape.getRGB(24, 2) >>> 24);
        assertEquals(at(3, 0), cape.getRGB(25, 2));
        // The elytra part is scaled from the source: 2 + 9 × 16 / 10 = 16 and 19 × 32 / 20 = 30.
        assertEquals(at(2 + 9 * 16 / 10, 19 * 32 / 20), cape.getRGB(45, 21));
        assertTrue(run.client.method_1531().registered().containsKey(CAPE));
        // Exactly one resource reload follows within three ticks.
        assertEquals(1, run.reloadsIn(3));
        assertEquals(List.of(CAPE, true), capeOf(local));
        assertEquals(Arrays.asList(null, null), capeOf(other));

        run.click("Select cape", 0);
        run.click("Default (vanilla cape)", 0);
        assertFalse(active.exists());
        assertFalse(run.client.method_1531().registered().containsKey(CAPE));
        assertEquals(1, run.reloadsIn(3));
        assertEquals(Arrays.asList(null, null), capeOf(local));

        run.click("Select cape", 0);
        run.click("bad", 0);
        assertFalse(active.exists());
        // The unreadable file writes nothing and reloads nothing.
        assertEquals(0, run.reloadsIn(3));
        assertEquals(Arrays.asList(null, null), capeOf(local));

        run.click("Select cape", 0);
        run.click("cape_b", 0);
        assertEquals(64, ImageIO.read(active).getWidth());
        // JPEG is lossy, so only the top bits of each channel are checked to be near black.
        assertEquals(0, ImageIO.read(active).getRGB(1, 1) & 0xE0E0E0);
        assertEquals(1, run.reloadsIn(3));
        capes.disable();
        assertFalse(active.exists());
        assertEquals(1, run.reloadsIn(3));
        assertEquals(Arrays.asList(null, null), capeOf(local));
    }

    @Test
    void aWideImageIsCroppedAtItsCentreAndATallOneScalesByAPowerOfTwo() throws IOException {
        writeImage(variants.resolve("wide.png"), 100, 32, "png");
        writeImage(variants.resolve("tall.png"), 70, 200, "png");

        // A 100-wide image keeps its centre: (100 − 20) / 2 = 40 is the first source column used.
        assertTrue(CustomCapes.applyOverride("wide"));
        BufferedImage wide = ImageIO.read(active);
        assertEquals(64, wide.getWidth());
        assertEquals(at(40, 0), wide.getRGB(1, 1));
        assertEquals(at(42, 0), wide.getRGB(24, 2));

        assertTrue(CustomCapes.applyOverride("tall"));
        BufferedImage tall = ImageIO.read(active);
        // The tall image is laid out at four times the 64×32 size.
        assertEquals(256, tall.getWidth());
        assertEquals(128, tall.getHeight());
        assertEquals(at(0, 44), tall.getRGB(4, 4));
        assertEquals(at(0, 30), tall.getRGB(96, 8));
    }
}
