/*
 * Wraps the hooked HUD render methods in a stretch transform from VisualRatioModule. Each method
 * pushes at its head and pops at its return, for the hotbar, status and XP sections. A push may be
 * declined, so a shared counter records how many pushes actually happened. Pops are only issued
 * while that count is positive, which keeps pushes and pops on the matrix stack paired.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.VisualRatioModule;

import net.minecraft.class_329;
import net.minecraft.class_332;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_329.class)
public class VisualRatioInGameHudMixin {

    @Unique
    private int x_x$uiStretchDepth;

    @Inject(method = "method_1759", at = @At("HEAD"))
    private void x_x$pushHotbarStretch(float tickDelta, class_332 context, CallbackInfo callbackInfo) {
        if (VisualRatioModule.pushUiStretch(context.method_51448())) {
            x_x$uiStretchDepth++;
        }
    }

    @Inject(method = "method_1759", at = @At("RETURN"))
    private void x_x$popHotbarStretch(float tickDelta, class_332 context, CallbackInfo callbackInfo) {
        x_x$popUiStretch(context);
    }

    @Inject(method = "method_1760", at = @At("HEAD"))
    private void x_x$pushStatusStretch(class_332 context, CallbackInfo callbackInfo) {
        if (VisualRatioModule.pushUiStretch(context.method_51448())) {
            x_x$uiStretchDepth++;
        }
    }

    @Inject(method = "method_1760", at = @At("RETURN"))
    private void x_x$popStatusStretch(class_332 context, CallbackInfo callbackInfo) {
        x_x$popUiStretch(context);
    }

    @Inject(method = "method_1754", at = @At("HEAD"))
    private void x_x$pushXpStretch(class_332 context, int x, CallbackInfo callbackInfo) {
        if (VisualRatioModule.pushUiStretch(context.method_51448())) {
            x_x$uiStretchDepth++;
        }
    }

    @Inject(method = "method_1754", at = @At("RETURN"))
    private void x_x$popXpStretch(class_332 context, int x, CallbackInfo callbackInfo) {
        x_x$popUiStretch(context);
    }

    @Unique
    private void x_x$popUiStretch(class_332 context) {
        // Skips the pop when no push is open. Without this, a declined push followed by a pop
        // would remove a matrix entry this mixin never added.
        if (x_x$uiStretchDepth > 0) {
            VisualRatioModule.popUiStretch(context.method_51448());
            x_x$uiStretchDepth--;
        }
    }
}
