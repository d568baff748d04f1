package zenvera.x_x.mixin;

import zenvera.x_x.util.KillEffectTntParticleContext;

import net.minecraft.class_689;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Remembers whether an explosion emitter was created during a kill-effect TNT burst and,
 * if so, keeps the kill-effect context active while it emits, so
 * {@link ExplosionLargeParticleKillEffectMixin} scales the particles it spawns.
 */
@Mixin(class_689.class)
public abstract class ExplosionEmitterParticleKillEffectMixin {
	@Unique
	private boolean kill_effect_template$fromKillEffectTnt;

	@Inject(method = "<init>", at = @At("TAIL"))
	private void kill_effect_template$markKillEffectEmitter(CallbackInfo ci) {
		this.kill_effect_template$fromKillEffectTnt = KillEffectTntParticleContext.isActive();
	}

	@Inject(method = "method_3070", at = @At("HEAD"))
	private void kill_effect_template$beginKillEffectChildren(CallbackInfo ci) {
		if (this.kill_effect_template$fromKillEffectTnt) {
			KillEffectTntParticleContext.begin();
		}
	}

	@Inject(method = "method_3070", at = @At("RETURN"))
	private void kill_effect_template$endKillEffectChildren(CallbackInfo ci) {
		if (this.kill_effect_template$fromKillEffectTnt) {
			KillEffectTntParticleContext.end();
		}
	}
}
