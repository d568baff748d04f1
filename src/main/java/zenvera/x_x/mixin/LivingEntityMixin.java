/*
 * Hooks class_1309 to do three things: override an integer result for the swing modules, cancel
 * method_6108 and zero field_6213 while the no-death-animation module is on, and pass damage and
 * death events to the kill-effects and combo trackers. A death reaches
 * KillEffectsUtil.tryPlayOnClientDeath by two routes: the status-3 handler, which has no source,
 * and the method_6078 hook, which has one.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.NoDeathAnimationModule;
import zenvera.x_x.module.impl.SwingFixModule;
import zenvera.x_x.module.impl.SwingSpeedModule;
import zenvera.x_x.util.CombatHudTracker;
import zenvera.x_x.util.KillEffectsUtil;

import net.fabricmc.api.EnvType;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1309.class)
public class LivingEntityMixin {
	
	private static final int HAND_SWING_DURATION = 6;
	/**
	 * Divisor for the combined mode: a speed of 10 gives round(6 * 10 / 5) = 12.
	 */
	private static final double DEFAULT_SWING_SPEED = 5.0; // maps to vanilla duration 6
	
	@Inject(method = "method_6028", at = @At("HEAD"), cancellable = true)
	private void x_x$adjustHandSwing(CallbackInfoReturnable<Integer> cir) {
		class_1309 self = (class_1309) (Object) this;
		
		if (self.method_37908() == null || !self.method_37908().method_8608())
			return;

		class_310 client = class_310.method_1551();
		// Only the client's own field_1724 gets a changed result; every other entity keeps the
		// original.
		if (client.field_1724 != self)
			return;
		
		SwingFixModule swingFix = SwingFixModule.get();
		SwingSpeedModule swingSpeed = SwingSpeedModule.get();
		
		boolean swingFixEnabled = swingFix != null && swingFix.isEnabled();
		boolean swingSpeedEnabled = swingSpeed != null && swingSpeed.isEnabled();
		
		if (!swingFixEnabled && !swingSpeedEnabled)
			return;
		
		if (swingSpeedEnabled) {
			double speed = swingSpeed.getSwingSpeed();
			
			int duration;
			// Combined mode rounds, then clamps: speed 2.5 gives 3, and speed 0.1 rounds to 0,
			// which the max lifts to 1.
			if (swingFixEnabled) {
				// both modules: scale the vanilla 6-tick duration by the swing speed
				duration = (int) Math.max(1, Math.round(HAND_SWING_DURATION * (speed / DEFAULT_SWING_SPEED)));
			} else {
				// swing speed only: use the swing speed value directly
				duration = (int) Math.max(1, speed);
			}
			// In swing-speed-only mode the cast truncates, so 7.8 sets 7 and anything below 1 sets
			// 1.
			cir.setReturnValue(duration);
		} else if (swingFixEnabled) {
			// swing fix only: use the vanilla 6-tick duration
			cir.setReturnValue(HAND_SWING_DURATION);
		}
	}
	
	// skips the vanilla death update while noDeathAnimation is active
	@Inject(method = "method_6108", at = @At("HEAD"), cancellable = true)
	private void x_x$skipDeathAnimation(CallbackInfo ci) {
		class_1309 self = (class_1309) (Object) this;
		
		if (!x_x$isNoDeathAnimationActive(self))
			return;
		
		// The gate does not check method_5805, so the whole method_6108 body is skipped for every
		// class_1309 whose level passes the check while the module is on.
		ci.cancel();
	}
	
	@Inject(method = "method_5773", at = @At("TAIL"))
	private void x_x$resetDeathTime(CallbackInfo ci) {
		class_1309 self = (class_1309) (Object) this;
		
		if (!x_x$isNoDeathAnimationActive(self) || self.method_5805())
			return;
		
		// keep deathTime at 0 so the death animation never advances while dead
		self.field_6213 = 0;
	}
	
	/**
	 * Gate shared by both death-animation hooks: false when the level is missing or method_8608 is
	 * false, or when the module is missing or disabled.
	 */
	private static boolean x_x$isNoDeathAnimationActive(class_1309 entity) {
		if (entity.method_37908() == null || !entity.method_37908().method_8608())
			return false;
		
		NoDeathAnimationModule module = NoDeathAnimationModule.get();
		return module != null && module.isEnabled();
	}

	@Inject(method = "method_5643", at = @At("TAIL"))
	private void x_x$killEffectsNoteDamage(class_1282 source, float amount, CallbackInfoReturnable<Boolean> cir) {
		if (FabricLoader.getInstance().getEnvironmentType() != EnvType.CLIENT) {
			return;
		}
		// Only a true method_5643 result counts; on false neither the combo reset nor the damage
		// note happens.
		if (!cir.getReturnValueZ()) {
			return;
		}
		class_1309 self = (class_1309) (Object) this;
		class_310 client = class_310.method_1551();
		if (self == client.field_1724) {
			CombatHudTracker.resetCombo();
		}
		KillEffectsUtil.noteOutgoingDamageIfFromLocalPlayer(self, source);
	}

	/**
	 * Handles the death entity status (3) on the client; no damage source is passed here.
	 */
	@Inject(method = "method_5711", at = @At("HEAD"))
	private void x_x$killEffectsOnDeathStatus(byte status, CallbackInfo ci) {
		if (FabricLoader.getInstance().getEnvironmentType() != EnvType.CLIENT) {
			return;
		}
		if (status != 3) {
			return;
		}
		class_310 client = class_310.method_1551();
		// Nothing plays while the client has no field_1724.
		if (client.field_1724 == null) {
			return;
		}
		class_1309 self = (class_1309) (Object) this;
		KillEffectsUtil.tryPlayOnClientDeath(self, null);
	}

	@Inject(method = "method_6078", at = @At("TAIL"))
	private void x_x$killEffectsOnDeath(class_1282 damageSource, CallbackInfo ci) {
		if (FabricLoader.getInstance().getEnvironmentType() != EnvType.CLIENT) {
			return;
		}
		class_310 client = class_310.method_1551();
		if (client.field_1724 == null) {
			return;
		}
		class_1309 self = (class_1309) (Object) this;
		KillEffectsUtil.tryPlayOnClientDeath(self, damageSource);
	}
	
}
