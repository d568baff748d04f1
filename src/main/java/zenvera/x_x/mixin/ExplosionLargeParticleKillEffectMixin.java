package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.KillEffectsModule;
import zenvera.x_x.util.KillEffectTntParticleContext;

import net.minecraft.class_691;
import net.minecraft.class_703;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Scales large explosion particles spawned by the TNT kill effect by the configured factor.
 */
@Mixin(class_691.class)
public abstract class ExplosionLargeParticleKillEffectMixin {
	@Inject(method = "<init>", at = @At("TAIL"))
	private void x_x$scaleKillEffectExplosion(CallbackInfo ci) {
		if (!KillEffectTntParticleContext.isActive()) return;
		KillEffectsModule module = KillEffectsModule.get();
		if (module == null || !module.isEnabled() || !module.isTntKillEffect()) return;

		// Scale particle size by the configured factor.
		float factor = module.getTntParticleScaleFactor();
		// A factor of 0 or less, or one within 0.001 of 1, is skipped. E.g. 1.0005 leaves the size
		// alone, while 2.0 is applied.
		if (factor > 0f && Math.abs(factor - 1f) > 0.001f) {
			((class_703) (Object) this).method_3087(factor);
		}
	}
}
