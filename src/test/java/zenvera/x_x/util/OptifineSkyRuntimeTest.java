/*
 * Checks that an OptiFine-style sky in a resource pack becomes active overworld layers only while
 * the Optifine or CustomSky module is on, and that alpha follows the fade times. It also checks
 * how the sky mixin draws those layers. Each test writes one pack holding sky1.properties and a
 * blank 6x4 sky1.png. layersAt reruns the pack mixin before each query, so a changed file or
 * module state takes effect at the next call.
 */
package zenvera.x_x.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import zenvera.x_x.ClientRun;
import zenvera.x_x.MixinMerge;
import zenvera.x_x.mixin.ResourcePackManagerMixin;
import zenvera.x_x.mixin.WorldRendererOptifineSkyMixin;
import zenvera.x_x.module.impl.CustomSkyModule;
import zenvera.x_x.module.impl.OptifineModule;
import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.util.OptifineSkyRuntime.ActiveSkyLayer;

import net.minecraft.class_286;
import net.minecraft.class_2960;
import net.minecraft.class_3259;
import net.minecraft.class_3262;
import net.minecraft.class_4184;
import net.minecraft.class_4587;

import org.joml.Matrix4f;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

class OptifineSkyRuntimeTest {
    /**
     * The expected layer texture: source=./sky1.png resolved against the folder that holds the
     * properties file.
     */
    private static final class_2960 SKY = new class_2960("minecraft", "optifine/sky/world0/sky1.png");

    @TempDir
    Path gameDir;
    private ClientRun run;
    private List<class_3262> packs;

    @BeforeEach
    void start() throws IOException {
        run = ClientRun.start(gameDir);
        run.tick(1);
        run.join();
        // Times map to world ticks as (hour - 6) * 1000, wrapped at 24000. Fade in runs from 14000
        // to 15000 and fade out from 22000 to 23000, so 17000 (23:00) is full and 6000 (noon) is
        // outside the window.
        Path sky = Files.createDirectories(gameDir.resolve("pack/assets/minecraft/optifine/sky/world0"));
        Files.writeString(sky.resolve("sky1.properties"), "source=./sky1.png\nstartFadeIn=20:00\nendFadeIn=21:00\n"
                + "startFadeOut=4:00\nendFadeOut=5:00\nblend=add\nrotate=true\nspeed=0.5\naxis=0.0 0.0 1.0\n");
        ImageIO.write(new BufferedImage(6, 4, BufferedImage.TYPE_INT_ARGB), "png", sky.resolve("sky1.png").toFile());
        packs = List.of(new class_3259("pack", gameDir.resolve("pack"), false));
    }

    /** The packs are created (the sky compiles, or not), and the sky's layers at a time of day. */
    private List<ActiveSkyLayer> layersAt(long time) {
        // The callback's return value is the test pack list; the sky compiles here, so each call
        // rereads the properties file.
        MixinMerge.call(new ResourcePackManagerMixin(), "x_x$addUnifiedResourcePack", new CallbackInfoReturnable<>("method_29211", true, packs));
        run.client.field_1687.method_8435(time);
        return OptifineSkyRuntime.getActiveOverworldLayers(run.client.field_1687);
    }

    private static void drawSky() {
        MixinMerge.call(new WorldRendererOptifineSkyMixin(), "x_x$renderOptifineSky", new class_4587(), new Matrix4f(), 1.0F,
                new class_4184(), false, (Runnable) () -> { }, new CallbackInfo("method_3257", false));
    }

    @Test
    void aPackSkyCompilesWhileOptifineOrCustomSkyIsOnAndIsDrawnAsACubeOrTheCachedSphere() {
        assertEquals(List.of(), layersAt(17000));
        OptifineModule.get().enable();
        // The 6x4 image is read as a CUBE_3X2 layout and blend=add as ADD; at 17000 the alpha is
        // full.
        assertEquals(List.of(new ActiveSkyLayer(SKY, OptifineSkyRuntime.TextureLayout.CUBE_3X2, 1.0F, OptifineSkyRuntime.BlendMode.ADD)), layersAt(17000));
        OptifineModule.get().disable();
        CustomSkyModule.get().enable();
        // 14500 is 20:30, halfway through the 14000 to 15000 fade in, so the alpha is 0.5.
        assertEquals(0.5F, layersAt(14500).get(0).alpha());
        assertEquals(1.0F, layersAt(15000).get(0).alpha());
        assertEquals(List.of(), layersAt(14000));
        assertEquals(List.of(), layersAt(6000));

        layersAt(17000);
        drawSky();
        // Without smooth rendering the sky is a cube, and six faces of four vertices give 24 quad
        // vertices.
        assertEquals(List.of("QUADS 24 vertices, texture " + SKY), class_286.drawn());
        MixinMerge.<BooleanSetting>setting(CustomSkyModule.get(), "Smooth Rendering").setValue(true);
        drawSky();
        drawSky();
        // With smooth rendering the sky is a 1872-vertex triangle sphere; both frames reuse vertex
        // buffer 1, uploaded once, so the mesh is cached.
        String sphere = "vertex buffer 1 (uploads: 1) TRIANGLES 1872 vertices, texture " + SKY;
        assertEquals(List.of(sphere, sphere), class_286.drawn().subList(1, 3));
    }

    @Test
    void aFadeOutPastMidnightWrapsAndAFadeInOfNoLengthStartsTheWindow() throws IOException {
        OptifineModule.get().enable();
        // 20000 is 2:00. The clock crosses midnight between the 21:00 fade-in end and the 4:00
        // fade-out start, but both lie in one tick day, 15000 to 22000, so the alpha stays full.
        assertEquals(1.0F, layersAt(20000).get(0).alpha());
        assertEquals(0.5F, layersAt(22500).get(0).alpha());
        assertEquals(List.of(), layersAt(23000));

        // A fade in of zero length, 20:00 to 20:00, makes the layer full from 14000 on.
        Files.writeString(gameDir.resolve("pack/assets/minecraft/optifine/sky/world0/sky1.properties"),
                "source=./sky1.png\nstartFadeIn=20:00\nendFadeIn=20:00\nstartFadeOut=4:00\nendFadeOut=5:00\n");
        assertEquals(1.0F, layersAt(16000).get(0).alpha());
        assertEquals(List.of(), layersAt(6000));
    }

    @Test
    void optifineAndCustomSkyToggleAskOneReloadEachAndMakeTheOptifineFolders() {
        Path assets = gameDir.resolve("config/x_x/resource_pack/assets");
        assertTrue(Files.isDirectory(assets.resolve("minecraft/optifine/sky/world0")));
        assertTrue(Files.isDirectory(assets.resolve("minecraft/mcpatcher")));
        assertTrue(Files.isDirectory(assets.resolve("fabricskyboxes")));
        OptifineModule.get().enable();
        // Each toggle, and also the Override Pack Skies setting, must lead to exactly one reload
        // counted over the next two ticks.
        assertEquals(1, run.reloadsIn(2));
        CustomSkyModule.get().enable();
        assertEquals(1, run.reloadsIn(2));
        MixinMerge.<BooleanSetting>setting(CustomSkyModule.get(), "Override Pack Skies").setValue(true);
        assertEquals(1, run.reloadsIn(2));
        CustomSkyModule.get().disable();
        assertEquals(1, run.reloadsIn(2));
    }
}
