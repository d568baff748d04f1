/*
 * Recolors, fades and rescales each class_657 particle as its constructor finishes. The settings
 * come from ParticlesModule, and CritParticleContext picks which color set is used.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.ParticlesModule;
import zenvera.x_x.util.CritParticleContext;

import net.minecraft.class_657;
import net.minecraft.class_703;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_657.class)
public abstract class CritDamageParticleMixin {

    @Inject(method = "<init>", at = @At("TAIL"))
    private void x_x$applyCritParticlesSettings(CallbackInfo ci) {
        ParticlesModule module = ParticlesModule.get();
        if (module == null || !module.isCritEnabled()) {
            return;
        }

        // Enchanted hits use the first color set, plain crits the second.
        boolean enchanted = CritParticleContext.isEnchantedHit();
        int r = enchanted ? module.getCritRed() : module.getCritRed2();
        int g = enchanted ? module.getCritGreen() : module.getCritGreen2();
        int b = enchanted ? module.getCritBlue() : module.getCritBlue2();
        int a = enchanted ? module.getCritAlpha() : module.getCritAlpha2();

        // Channels are stored as 0–255 ints; dividing by 255 maps 255 to 1.0 and 128 to about
        // 0.50.
        particleSelf().method_3084(r / 255.0F, g / 255.0F, b / 255.0F);
        ((ParticleAlphaAccessor) particleSelf()).x_x$setAlpha(a / 255.0F);

        // Apply scale
        float factor = (float) module.getCritScaleFactor();
        // A factor of exactly 1 would leave the size unchanged and zero or negative values are
        // ignored, so method_3087 is called only for other positive values.
        if (factor > 0.0f && factor != 1.0f) {
            particleSelf().method_3087(factor);
        }
    }

    private class_703 particleSelf() {
        return (class_703) (Object) this;
    }
}
