/*
 * Rescales the float returned by class_1657's method_7261, but only for the client's own player
 * while SwingFixModule is enabled; in every other case the original value stands.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.SwingFixModule;

import net.fabricmc.api.EnvType;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1657;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1657.class)
public abstract class PlayerEntityMixin {
	
	@Shadow
	public abstract float method_7279();
	
	@Inject(method = "method_7261", at = @At("RETURN"), cancellable = true)
	private void x_x$swingFixVisualCooldown(float baseTime, CallbackInfoReturnable<Float> cir) {
		if (FabricLoader.getInstance().getEnvironmentType() != EnvType.CLIENT)
			return;
		
		class_1657 self = (class_1657) (Object) this;
		if (self.method_37908() == null || !self.method_37908().method_8608())
			return;

		class_310 client = class_310.method_1551();
		if (client.field_1724 != self)
			return;

		SwingFixModule module = SwingFixModule.get();
		if (module == null || !module.isEnabled()) return;
		
		float actual = cir.getReturnValueF();
		float raw = method_7279();
		float scale;
		// With raw at least 1 the factor is raw / 5, so raw 10 doubles the value. Below 1 it is
		// 0.2 / raw, with raw floored at 0.001 so the division stays finite; raw 0.5 gives 0.4.
		if (raw >= 1.0F) {
			// scale by the ratio to 5
			scale = raw / 5.0F;
		} else {
			scale = 0.2F / Math.max(0.001F, raw);
		}
		// A result already at 1 stays at 1, and a scaled one is capped at 1: 0.6 with scale 2
		// gives 1.
		float scaled = actual >= 1.0F ? 1.0F : Math.min(1.0F, actual * scale);
		cir.setReturnValue(scaled);
	}
	
}
