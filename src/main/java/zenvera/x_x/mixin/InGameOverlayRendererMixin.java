/*
 * Cancels two static overlay draws at their start, each controlled by its own module option.
 * method_23069 follows NoBlurModule's water option and method_23070 follows NoFireModule's self
 * option. The check runs on every call.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.NoBlurModule;
import zenvera.x_x.module.impl.NoFireModule;

import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4603;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_4603.class)
public class InGameOverlayRendererMixin {

    /** No Water Blur — skip underwater overlay drawing; disabling the module immediately returns to normal. */
    @Inject(method = "method_23069", cancellable = true, at = @At("HEAD"))
    private static void x_x$noWaterBlur(class_310 minecraftClient, class_4587 matrixStack, CallbackInfo ci) {
        NoBlurModule module = NoBlurModule.get();
        // All three conditions must hold; a null module instance leaves the overlay drawn.
        if (module != null && module.isEnabled() && module.isWaterEnabled()) {
            ci.cancel();
        }
    }

    /** No Self Fire — skip the first-person fire overlay. */
    @Inject(method = "method_23070", cancellable = true, at = @At("HEAD"))
    private static void x_x$noFire(class_310 minecraftClient, class_4587 matrixStack, CallbackInfo ci) {
        NoFireModule module = NoFireModule.get();
        // This is the same pattern with NoFireModule; a disabled module or self option lets
        // method_23070 run normally.
        if (module != null && module.isEnabled() && module.isSelfEnabled()) {
            ci.cancel();
        }
    }
}
