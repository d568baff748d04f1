/*
 * When NoFireModule is present, enabled and its others option is on, cancels class_898's
 * method_23165 at its head for every entity except the client's field_1724. If field_1724 is null,
 * nothing is cancelled.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.NoFireModule;

import net.minecraft.class_1297;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_898;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Cancels fire overlay rendering for entities other than the local player
 * when the NoFire module's "others" option is enabled.
 */
@Mixin(class_898.class)
public class EntityRenderDispatcherNoFireMixin {
    @Inject(method = "method_23165(Lnet/minecraft/class_4587;Lnet/minecraft/class_4597;Lnet/minecraft/class_1297;)V", at = @At("HEAD"), cancellable = true)
    private void x_x$hideOthersFire(class_4587 poseStack, class_4597 bufferSource, class_1297 entity, CallbackInfo ci) {
        NoFireModule module = NoFireModule.get();
        if (module == null || !module.isEnabled() || !module.isOthersEnabled()) {
            return;
        }
        class_310 client = class_310.method_1551();
        // The original still runs for field_1724 itself.
        if (client.field_1724 != null && entity != client.field_1724) {
            ci.cancel();
        }
    }
}
