package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.HitColorModule;
import zenvera.x_x.util.OverlayReloadListener;

import java.awt.Color;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_4608;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_4608.class)
public class OverlayTextureMixin implements OverlayReloadListener {

    /** Vanilla's hurt tint (ABGR): red, alpha 0xB2, so 30 % red is mixed in. */
    @Unique
    private static final int VANILLA_HURT = 0xB20000FF;

    @Shadow @Final private class_1043 field_21013;

    /** The texture listens for HitColor changes, and starts with the colour of now. */
    @Inject(method = "<init>", at = @At("TAIL"))
    private void x_x$listen(CallbackInfo ci) {
        // Registration comes before the first fill, so any HitColor change after construction
        // refills this texture too.
        OverlayReloadListener.register(this);
        onOverlayReload();
    }

    /**
     * Refills the hurt rows (the top 8 of 16) with the hit colour, as strong as vanilla's red at full alpha, or with
     * vanilla's red while HitColor is off; then uploads the image.
     */
    @Override
    public void onOverlayReload() {
        HitColorModule module = HitColorModule.get();
        int color = VANILLA_HURT;
        if (module != null && module.isEnabled()) {
            Color hit = module.getHitColor();
            // Scales vanilla's strength by the hit colour's alpha. Vanilla's 0xB2 is 178, so alpha
            // = 255 - 77 * a / 255. a = 255 gives 178 (vanilla strength), a = 128 gives 217, and a
            // = 0 gives 255, no tint.
            int alpha = 255 - (255 - (VANILLA_HURT >>> 24)) * hit.getAlpha() / 255;
            // Packed as ABGR like VANILLA_HURT, so red goes in the low byte.
            color = alpha << 24 | hit.getBlue() << 16 | hit.getGreen() << 8 | hit.getRed();
        }
        class_1011 image = field_21013.method_4525();
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 16; x++) {
                image.method_4305(x, y, color);
            }
        }
        // Runs once after every hurt row is written, so the upload carries the whole new tint at
        // once.
        field_21013.method_4524();
    }
}
