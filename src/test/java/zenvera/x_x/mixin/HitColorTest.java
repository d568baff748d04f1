/*
 * Checks HitColorModule in a running client through two mixins. After OverlayTextureMixin's
 * constructor hook x_x$listen, a class_4608's image pixels follow the module's colour.
 * ArmorFeatureRendererHitColorMixin's hooks blend armour colour toward the hit colour for a wearer
 * whose field_6235 is nonzero.
 */
package zenvera.x_x.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.nio.file.Path;

import zenvera.x_x.ClientRun;
import zenvera.x_x.MixinMerge;
import zenvera.x_x.module.impl.HitColorModule;
import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.module.setting.ColorSetting;
import zenvera.x_x.module.setting.NumberSetting;

import net.minecraft.class_1011;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_4608;
import net.minecraft.class_638;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

class HitColorTest {
    @TempDir
    Path gameDir;

    @Test
    void theHurtRowsTakeTheHitColourWhileOnAndArmourIsTintedByTheOpacity() {
        ClientRun run = ClientRun.start(gameDir);
        class_4608 overlay = MixinMerge.create(class_4608.class, OverlayTextureMixin.class);
        MixinMerge.call(overlay, "x_x$listen", new CallbackInfo("<init>", false));
        // The image is taken once and checked again after each change, so the changes land in this
        // same image.
        class_1011 image = overlay.field_21013.method_4525();
        assertEquals(0xB20000FF, image.method_4315(15, 7));
        HitColorModule module = HitColorModule.get();
        ColorSetting color = MixinMerge.setting(module, "Color");
        color.set(Color.BLUE);
        module.enable();
        assertEquals(0xB2FF0000, image.method_4315(0, 0));
        // Pixel (0, 8) reads 0, while the rows checked above, 0 to 7, take the colour.
        assertEquals(0, image.method_4315(0, 8));

        int uploads = overlay.field_21013.uploads();
        color.set(new Color(0, 255, 0, 128));
        run.tick(2);
        // A colour change followed by two ticks uploads the texture once, not once per tick.
        assertEquals(uploads + 1, overlay.field_21013.uploads());
        assertEquals(0xD900FF00, image.method_4315(3, 3));

        MixinMerge.<BooleanSetting>setting(module, "Armor Tint").setValue(true);
        MixinMerge.<NumberSetting>setting(module, "Armor Tint Opacity").setValue(25);
        class_1309 wearer = new class_1309(new class_638());
        wearer.field_6235 = 9;
        ArmorFeatureRendererHitColorMixin armour = new ArmorFeatureRendererHitColorMixin();
        MixinMerge.call(armour, "x_x$noteHurt", null, null, wearer, class_1304.field_6174, 0, null, new CallbackInfo("method_4169", false));
        // Opacity 25 blends a quarter toward the green hit colour: red 1.0 × 0.75 + 0 × 0.25 =
        // 0.75, and green 0 × 0.75 + 1 × 0.25 = 0.25.
        assertEquals(0.75F, MixinMerge.call(armour, "x_x$tintRed", 1.0F));
        assertEquals(0.25F, MixinMerge.call(armour, "x_x$tintGreen", 0.0F));
        wearer.field_6235 = 0;
        MixinMerge.call(armour, "x_x$noteHurt", null, null, wearer, class_1304.field_6174, 0, null, new CallbackInfo("method_4169", false));
        // With field_6235 at 0 the same call leaves red unchanged.
        assertEquals(1.0F, MixinMerge.call(armour, "x_x$tintRed", 1.0F));

        module.disable();
        // Disabling restores the module-off value, the one read at (15, 7) before the module was
        // enabled.
        assertEquals(0xB20000FF, image.method_4315(0, 0));
    }
}
