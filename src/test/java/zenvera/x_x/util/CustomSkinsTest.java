/*
 * Checks that SkinChanger copies the chosen skin file into the generated pack, registers its
 * texture and overrides the skin of the client's own player only. It also checks that
 * DeferredResourceReload merges requests into one reload. The first test walks the selection from
 * steve to default to Alex and then disabled, counting reloads at each step, and finally picks a
 * skin through the settings panel. The second test queues callbacks while an overlay is set and
 * checks when the reload and the callbacks run.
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
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import zenvera.x_x.ClientRun;
import zenvera.x_x.MixinMerge;
import zenvera.x_x.mixin.PlayerEntityRendererSkinMixin;
import zenvera.x_x.module.impl.SkinChangerModule;

import net.minecraft.class_2960;
import net.minecraft.class_4071;
import net.minecraft.class_742;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

class CustomSkinsTest {
    /**
     * Texture id that the override returns; it must be registered while a custom skin is active
     * and absent otherwise.
     */
    private static final class_2960 SKIN = new class_2960("x_x", "textures/entity/player/custom_skin.png");

    @TempDir
    Path gameDir;
    private ClientRun run;

    @BeforeEach
    void start() {
        run = ClientRun.start(gameDir);
        run.tick(1); // the reload ItemSwitch asks for at every start
    }

    /**
     * Variants differ only in the pixel at 8,8, which is read back to tell which file was copied.
     */
    private static void writeSkin(Path file, int argb) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(8, 8, argb);
        ImageIO.write(image, "png", file.toFile());
    }

    /**
     * Runs the render hook with a fresh callback and returns what it set; null means the hook left
     * the vanilla skin in place.
     */
    private class_2960 skinOf(class_742 player) {
        CallbackInfoReturnable<class_2960> cir = new CallbackInfoReturnable<>("method_4216", true);
        MixinMerge.call(new PlayerEntityRendererSkinMixin(), "x_x$overrideLocalPlayerSkin", player, cir);
        return cir.getReturnValue();
    }

    @Test
    void theChosenSkinGoesIntoThePackForTheLocalPlayerOnlyAndLeavesWithOneReload() throws IOException {
        Path variants = gameDir.resolve("config/x_x/skins/skin_variants");
        writeSkin(variants.resolve("steve.png"), 0xFF112233);
        writeSkin(variants.resolve("Alex.png"), 0xFF445566);
        Files.writeString(variants.resolve("notes.txt"), "not a skin");
        // Only the PNG files are listed, without their extension and after the fixed default
        // entry; notes.txt is left out.
        assertEquals(List.of("default", "Alex", "steve"), CustomSkins.getAllSkinIds());

        run.join();
        SkinChangerModule skinChanger = SkinChangerModule.get();
        skinChanger.enable();
        // Enabling while the default skin is selected writes nothing, so no reload follows.
        assertEquals(0, run.reloadsIn(2));
        skinChanger.setSelectedSkinId("steve");
        Path active = gameDir.resolve("config/x_x/resource_pack/assets/x_x/textures/entity/player/custom_skin.png");
        assertEquals(0xFF112233, ImageIO.read(active.toFile()).getRGB(8, 8));
        assertTrue(run.client.method_1531().registered().containsKey(SKIN));
        assertEquals(1, run.reloadsIn(3));
        // field_1724 gets the custom id, while a newly built class_742 in the same world gets
        // null, so the override touches that one player only.
        assertEquals(SKIN, skinOf(run.client.field_1724));
        assertNull(skinOf(new class_742(run.client.field_1687)));

        skinChanger.setSelectedSkinId("default");
        assertFalse(Files.exists(active));
        assertFalse(run.client.method_1531().registered().containsKey(SKIN));
        assertNull(skinOf(run.client.field_1724));
        assertEquals(1, run.reloadsIn(3));

        // Selecting Alex and disabling in the same tick still leaves no file and costs a single
        // reload.
        skinChanger.setSelectedSkinId("Alex");
        skinChanger.disable();
        assertFalse(Files.exists(active));
        assertNull(skinOf(run.client.field_1724));
        assertEquals(1, run.reloadsIn(3));

        run.openPanelOn("Player", "SkinChanger");
        int[] select = run.find("Select skin");
        // Clicks 12 pixels below the label's found position, on the row's lower edge, which must
        // still open the skin list.
        run.click(select[0] + 1, select[1] + 12, 0); // the row's lower edge
        run.click("steve", 0);
        assertEquals("steve", skinChanger.getSelectedSkinId());
    }

    @Test
    void requestsCoalesceIntoOneReloadAfterAnyOverlayAndTheirCallbacksRunAfterIt() {
        List<String> ran = new ArrayList<>();
        // Three requests, two of them with callbacks, are queued before any reload runs.
        DeferredResourceReload.request(() -> ran.add("first"));
        DeferredResourceReload.request();
        DeferredResourceReload.request(() -> ran.add("second"));
        assertTrue(DeferredResourceReload.isDeferring());

        // While an overlay is set, the reload stays pending for as many ticks as the overlay
        // lasts.
        run.client.setOverlay(new class_4071() {
        });
        assertEquals(0, run.reloadsIn(2));
        assertTrue(DeferredResourceReload.isDeferring());
        run.client.setOverlay(null);
        // Once the overlay is cleared, exactly one reload starts on the next tick and covers all
        // three requests.
        assertEquals(1, run.reloadsIn(1));
        assertFalse(DeferredResourceReload.isDeferring());
        // Callbacks wait for the reload to finish: none has run on the tick the reload started,
        // and both run in request order within two more ticks, with no second reload.
        assertEquals(List.of(), ran);
        assertEquals(0, run.reloadsIn(2));
        assertEquals(List.of("first", "second"), ran);
    }
}
