/*
 * While FullBrightModule is enabled, makes the hooked getter return 10000.0 for one option
 * instance only: the one from client.field_1690.method_42473(). A disabled module, a missing
 * client or missing options, or any other instance keeps the normal stored value.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.FullBrightModule;

import net.minecraft.class_310;
import net.minecraft.class_7172;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_7172.class)
public class SimpleOptionGammaMixin {

    @Inject(method = "method_41753", at = @At("HEAD"), cancellable = true)
    private void x_x$fullBrightGamma(CallbackInfoReturnable<Object> cir) {
        FullBrightModule module = FullBrightModule.get();
        if (module == null || !module.isEnabled()) return;

        @SuppressWarnings("unchecked")
        class_7172<Double> self = (class_7172<Double>) (Object) this;
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1690 == null) return;
        // The mixin applies to every option instance, so this identity check is what narrows the
        // override to a single option.
        if (self != client.field_1690.method_42473()) return;

        cir.setReturnValue(10000.0);
    }
}
