/*
 * Lets ArmorChangerModule replace the Integer that method_7800 returns for a stack, cancelling the
 * original only when a color is configured.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.ArmorChangerModule;

import net.minecraft.class_1768;
import net.minecraft.class_1799;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1768.class)
public interface DyeableItemMixin {

	@Inject(method = "method_7800", at = @At("HEAD"), cancellable = true)
	private void x_x$overrideLeatherColor(class_1799 stack, CallbackInfoReturnable<Integer> cir) {
		// During preview rendering the override is bypassed and the original method's result
		// stands.
		if (ArmorChangerModule.isRenderingPreview()) {
			return;
		}

		ArmorChangerModule module = ArmorChangerModule.get();
		if (module == null || !module.isEnabled()) {
			return;
		}

		Integer configuredColor = module.getCustomColorForStack(stack);
		// A null configured color leaves cir untouched, so method_7800 runs as normal.
		if (configuredColor != null) {
			cir.setReturnValue(configuredColor);
		}
	}
}
