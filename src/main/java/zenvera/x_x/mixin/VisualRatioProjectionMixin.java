/*
 * Replaces the width value read inside the hooked projection-matrix method, so the projection uses
 * the module's aspect ratio instead of the window's own width whenever the module is enabled with
 * a positive ratio.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.VisualRatioModule;

import net.minecraft.class_1041;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(class_757.class)
public class VisualRatioProjectionMixin {

    @Redirect(method = "method_22973(D)Lorg/joml/Matrix4f;",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1041;method_4489()I"))
    private int x_x$overrideProjectionAspectWidth(class_1041 window) {
        VisualRatioModule module = VisualRatioModule.get();
        if (module == null || !module.isEnabled()) {
            return window.method_4489();
        }

        float ratio = module.getAspectRatio();
        if (ratio <= 0.0F) {
            return window.method_4489();
        }

        // Example: method_4506 returning 1080 with ratio 1.5 gives 1620. The floor of 1 keeps a
        // tiny product from yielding 0.
        return Math.max(1, Math.round(window.method_4506() * ratio));
    }
}
