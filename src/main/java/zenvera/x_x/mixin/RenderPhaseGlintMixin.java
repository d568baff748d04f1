/*
 * Adjusts glint alpha and speed in class_4668's method_23517 according to GlintModule, choosing
 * armor or item factors from the scale argument. The HEAD hook stores the scale in a static field
 * that the redirect reads later, because the redirect only receives the option object. This relies
 * on both running inside the same call.
 */
package zenvera.x_x.mixin;

import com.mojang.blaze3d.systems.RenderSystem;

import zenvera.x_x.module.impl.GlintModule;

import net.minecraft.class_310;
import net.minecraft.class_4668;
import net.minecraft.class_7172;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_4668.class)
public class RenderPhaseGlintMixin {
	
	@Unique
	private static final float ARMOR_GLINT_SCALE = 0.16f;
	
	@Unique
	private static float x_x$currentGlintScale = 8f;
	
	@Inject(method = "method_23517", at = @At("HEAD"))
	private static void x_x$beginGlint(float scale, CallbackInfo ci) {
		x_x$currentGlintScale = scale;
		GlintModule module = GlintModule.get();
		
		class_310 client = class_310.method_1551();
		if (client == null || client.field_1690 == null)
			return;
		
		double baseStrength = client.field_1690.method_48581().method_41753();
		// With the module missing or off the factor is 1, leaving alpha at the option's value.
		float factor = module == null || !module.isEnabled() ? 1f : x_x$isArmorGlint(scale) ? module.getArmorStrengthFactor() : module.getItemStrengthFactor();
		RenderSystem.setShaderGlintAlpha((float) (baseStrength * factor));
	}
	
	@Redirect(
			method = "method_23517",
			at = @At(value = "INVOKE", target = "Lnet/minecraft/class_7172;method_41753()Ljava/lang/Object;")
	)
	private static Object x_x$modifyGlintSpeed(class_7172<?> option) {
		Object value = option.method_41753();
		
		GlintModule module = GlintModule.get();
		if (module == null || !module.isEnabled())
			return value;
		
		// Values that are not Double pass through unchanged.
		if (value instanceof Double speed) {
			float factor = x_x$isArmorGlint(x_x$currentGlintScale)
					? module.getArmorSpeedFactor()
					: module.getItemSpeedFactor();
			return speed * factor;
		}
		return value;
	}
	
	@Unique
	private static boolean x_x$isArmorGlint(float scale) {
		// Scales up to 0.17 count as armor, so 0.16 does and 8 does not.
		return scale <= 0.17f;
	}
	
}
