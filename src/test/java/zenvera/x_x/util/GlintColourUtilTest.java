/*
 * Checks the Glint module through its render hooks. While the module is on, the item glint texture
 * in the registry is a tinted copy of the pack's, and glint alpha and speed are scaled by its
 * settings. After disable the copy is unregistered and both values fall back.
 */
package zenvera.x_x.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import com.mojang.blaze3d.systems.RenderSystem;

import zenvera.x_x.ClientRun;
import zenvera.x_x.MixinMerge;
import zenvera.x_x.mixin.RenderPhaseGlintMixin;
import zenvera.x_x.module.impl.GlintModule;
import zenvera.x_x.module.setting.ColorSetting;
import zenvera.x_x.module.setting.NumberSetting;

import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_3259;
import net.minecraft.class_7172;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

class GlintColourUtilTest {
    private static final class_2960 ITEM_GLINT = new class_2960("minecraft", "textures/misc/enchanted_glint_item.png");

    @TempDir
    Path gameDir;

    /**
     * Runs x_x$beginGlint with this scale and returns the shader glint alpha that it left in
     * RenderSystem.
     */
    private static float glintAlphaAt(float scale) {
        MixinMerge.call(RenderPhaseGlintMixin.class, "x_x$beginGlint", scale, new CallbackInfo("method_23517", false));
        return RenderSystem.getShaderGlintAlpha();
    }

    @Test
    void theGlintIsThePacksTintedWhileOnAndItsStrengthAndSpeedScaleWhileOnOnly() throws IOException {
        ClientRun run = ClientRun.start(gameDir);
        Path misc = Files.createDirectories(gameDir.resolve("pack/assets/minecraft/textures/misc"));
        BufferedImage glint = new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB);
        // One grey pixel with alpha 0xC8; the rest of the image stays transparent.
        glint.setRGB(1, 1, 0xC8808080);
        ImageIO.write(glint, "png", misc.resolve("enchanted_glint_item.png").toFile());
        run.client.setResourcePacks(List.of(new class_3259("pack", gameDir.resolve("pack"), false)));
        GlintModule module = GlintModule.get();
        MixinMerge.<ColorSetting>setting(module, "Color").set(Color.GREEN);
        MixinMerge.<NumberSetting>setting(module, "Item Strength").setValue(50);
        MixinMerge.<NumberSetting>setting(module, "Armor Speed").setValue(20);
        class_7172<Double> speed = new class_7172<>("options.glintSpeed", 0.5);

        module.enable();
        class_1043 tinted = (class_1043) run.client.method_1531().registered().get(ITEM_GLINT);
        // Color.GREEN has zero red and blue, so the tinted pixel keeps alpha 0xC8 and keeps 0x80
        // only in green: 0xC8008000.
        assertEquals(0xC8008000, tinted.method_4525().method_4315(1, 1));
        // Scale 8.0 takes Item Strength 50: 0.375 is half of the 0.75 alpha seen once the module
        // is off.
        assertEquals(0.375F, glintAlphaAt(8.0F));
        // After an 8.0 begin, speed 0.5 comes back unchanged, so the speed hook depends on which
        // scale was begun last.
        assertEquals(0.5, MixinMerge.call(RenderPhaseGlintMixin.class, "x_x$modifyGlintSpeed", speed));
        // Scale 0.16 keeps the full 0.75 alpha; Item Strength does not apply to it.
        assertEquals(0.75F, glintAlphaAt(0.16F));
        // After a 0.16 begin, Armor Speed 20 scales 0.5 down to 0.5 × 0.2 = 0.1.
        assertEquals(0.1, (Double) MixinMerge.call(RenderPhaseGlintMixin.class, "x_x$modifyGlintSpeed", speed), 1e-6);

        module.disable();
        // Disabling unregisters the tinted copy, and neither hook changes alpha or speed any more.
        assertFalse(run.client.method_1531().registered().containsKey(ITEM_GLINT));
        assertEquals(0.75F, glintAlphaAt(8.0F));
        assertEquals(0.5, MixinMerge.call(RenderPhaseGlintMixin.class, "x_x$modifyGlintSpeed", speed));
    }
}
