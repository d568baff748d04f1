/*
 * After each particle of the hooked type is constructed, and if the totem setting is on, picks one
 * of two configured ARGB colors with even odds and applies it. It then applies the configured
 * scale factor when that factor is positive and differs from 1.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.ParticlesModule;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.class_734;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_734.class)
public abstract class TotemParticleCrittpvpMixin {

    /**
     * Each channel is masked to its low 8 bits before shifting, so out-of-range values wrap. For
     * example, a=255, r=16, g=32, b=48 gives 0xFF102030, and r=300 would become 44.
     */
    private static int packArgb(int a, int r, int g, int b) {
        return ((a & 0xFF) << 24) | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
    }

    @Inject(method = "<init>", at = @At("TAIL"))
    private void x_x$applyCustomTotemSettings(CallbackInfo ci) {
        ParticlesModule particles = ParticlesModule.get();
        if (particles == null || !particles.isTotemEnabled()) {
            return;
        }

        boolean useSecond = ThreadLocalRandom.current().nextBoolean();
        int argb;
        if (useSecond) {
            argb = packArgb(particles.getTotemAlpha2(),
                    particles.getTotemRed2(), particles.getTotemGreen2(), particles.getTotemBlue2());
        } else {
            argb = packArgb(particles.getTotemAlpha(),
                    particles.getTotemRed(), particles.getTotemGreen(), particles.getTotemBlue());
        }
        ((class_734)(Object)this).method_3093(argb);

        float factor = (float) particles.getTotemScaleFactor();
        // A zero or negative factor skips scaling entirely, as does exactly 1, which would change
        // nothing.
        if (factor > 0.0f && factor != 1.0f) {
            ((class_734)(Object)this).method_3087(factor);
        }
    }
}
