package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.TotemDisplayModule;
import zenvera.x_x.util.KillEffectsUtil;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_4587;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_757.class)
public class GameRendererMixin {

    @Shadow private class_1799 field_4006; // floatingItem

    /** Cancel the floating totem render when the totem is hidden, unless the totem-pop bypass is active. */
    @Inject(method = "method_3171", at = @At("HEAD"), cancellable = true)
    private void x_x$hideTotemFloatingItem(int scaledWidth, int scaledHeight, float tickDelta, CallbackInfo ci) {
        // Items other than the totem always render as usual.
        if (!x_x$isTotemFloatingItem()) return;
        // While the totem-pop bypass is active, the totem shows even if it is hidden.
        if (KillEffectsUtil.isTotemPopBypassActive()) return;
        TotemDisplayModule module = TotemDisplayModule.get();
        if (module != null && module.isTotemHidden()) {
            ci.cancel();
        }
    }

    /** When the floating item is a totem, scale its x and y by the module's factor. */
    @Redirect(
            method = "method_3171",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_4587;method_22905(FFF)V")
            , require = 0
    )
    private void x_x$scaleTotemFloatingItem(class_4587 matrices, float x, float y, float z) {
        // The redirect replaces this scale call for every floating item, so non-totem items must
        // still get the original call.
        if (!x_x$isTotemFloatingItem()) {
            matrices.method_22905(x, y, z);
            return;
        }
        TotemDisplayModule module = TotemDisplayModule.get();
        if (module == null || !module.isEnabled()) {
            matrices.method_22905(x, y, z);
            return;
        }
        float factor = module.getScaleFactor();
        // Only x and y are multiplied. With a factor of 1.5, (s, s, s) becomes (1.5s, 1.5s, s), so
        // depth is unchanged.
        matrices.method_22905(x * factor, y * factor, z);
    }

    /** Whether the floating item is a non-empty totem of undying. */
    private boolean x_x$isTotemFloatingItem() {
        return this.field_4006 != null
                && !this.field_4006.method_7960()
                && this.field_4006.method_31574(class_1802.field_8288);
    }
}
