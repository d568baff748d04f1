/*
 * Hooks two game-renderer methods so that SaturationUtil draws during each method_3192 call and
 * follows window size changes.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.util.SaturationUtil;

import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_757.class)
public class GameRendererSaturationMixin {

    /**
     * Fires just before the first (ordinal 0) call to class_276.method_1235 inside method_3192,
     * passing tickDelta through to SaturationUtil.
     */
    @Inject(
            method = "method_3192",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/class_276;method_1235(Z)V",
                    ordinal = 0,
                    shift = At.Shift.BEFORE
            )
    )
    private void x_x$renderSaturation(float tickDelta, long startTime, boolean tick, CallbackInfo ci) {
        SaturationUtil.render(tickDelta);
    }

    /** Resize the saturation buffer along with the game renderer. */
    @Inject(method = "method_3169", at = @At("TAIL"))
    private void x_x$resizeSaturation(int width, int height, CallbackInfo ci) {
        // Runs at TAIL, so the renderer's own resize handling has finished before the saturation
        // buffer takes the new width and height.
        SaturationUtil.resize(width, height);
    }
}
