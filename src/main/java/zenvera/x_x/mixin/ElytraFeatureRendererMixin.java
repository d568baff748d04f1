/*
 * Cancels the elytra feature renderer's render method at its head while NoEly is enabled, so no
 * elytra is drawn for any living entity. When the module is missing or off, the vanilla rendering
 * continues unchanged.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.NoElyModule;

import net.minecraft.class_1309;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_979;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_979.class)
public class ElytraFeatureRendererMixin {

    /** NoEly — skip drawing the elytra. */
    @Inject(method = "method_17161(Lnet/minecraft/class_4587;Lnet/minecraft/class_4597;ILnet/minecraft/class_1309;FFFFFF)V", cancellable = true, at = @At("HEAD"))
    private void x_x$noElytra(class_4587 matrixStack, class_4597 vertexConsumers, int light, class_1309 entity, float limbAngle,
                              float limbDistance, float tickDelta, float animationProgress, float headYaw, float headPitch, CallbackInfo ci) {
        // The parameters only mirror the target method's signature, as the injection needs; none
        // is read, and the choice rests on the module alone.
        NoElyModule module = NoElyModule.get();
        if (module != null && module.isEnabled()) {
            ci.cancel();
        }
    }
}
