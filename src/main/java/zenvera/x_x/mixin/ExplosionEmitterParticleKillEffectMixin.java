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
	/**
	 * Captured once at construction. It is true only if the constructor ran while the kill-effect
	 * context was active.
	 */
	@Unique
	private boolean x_x$fromKillEffectTnt;

	@Inject(method = "<init>", at = @At("TAIL"))
	private void x_x$markKillEffectEmitter(CallbackInfo ci) {
		this.x_x$fromKillEffectTnt = KillEffectTntParticleContext.isActive();
	}

	/**
	 * Begin and end bracket every tick of a marked emitter, so the explosion particles it spawns
	 * see an active context; the two must stay paired.
	 */
	@Inject(method = "method_3070", at = @At("HEAD"))
	private void x_x$beginKillEffectChildren(CallbackInfo ci) {
		if (this.x_x$fromKillEffectTnt) {
			KillEffectTntParticleContext.begin();
		}
	}

	@Inject(method = "method_3070", at = @At("RETURN"))
	private void x_x$endKillEffectChildren(CallbackInfo ci) {
		if (this.x_x$fromKillEffectTnt) {
			KillEffectTntParticleContext.end();
		}
	}
}
