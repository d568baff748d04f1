/*
 * Whenever NoPackWarnsModule reports itself enabled at runtime, replaces the result of the hooked
 * profile method with class_3281.field_14224. Otherwise the computed result passes through
 * unchanged.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.NoPackWarnsModule;

import net.minecraft.class_3281;
import net.minecraft.class_3288;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_3288.class)
public class ResourcePackProfileNoPackWarnsMixin {

    @Inject(method = "method_14460", at = @At("RETURN"), cancellable = true)
    private void x_x$forceCompatible(CallbackInfoReturnable<class_3281> cir) {
        // Checked on every call, so toggling the module takes effect the next time the method
        // runs.
        if (NoPackWarnsModule.isRuntimeEnabled()) {
            cir.setReturnValue(class_3281.field_14224);
        }
    }
}
