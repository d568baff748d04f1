package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.FogColourModule;
import zenvera.x_x.module.impl.NoBlurModule;

import net.minecraft.class_4184;
import net.minecraft.class_5636;
import net.minecraft.class_638;
import net.minecraft.class_758;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_758.class)
public class BackgroundRendererMixin {

    @Shadow private static float field_4034; // red
    @Shadow private static float field_4033; // green
    @Shadow private static float field_4032; // blue

    /** Fog Colour — the computed fog and sky-clear colour blends toward the module's colour by its alpha, before the clear colour is set. */
    @Inject(method = "method_3210", at = @At(value = "INVOKE", target = "Lcom/mojang/blaze3d/systems/RenderSystem;clearColor(FFFF)V"))
    private static void x_x$fogColour(class_4184 camera, float tickDelta, class_638 world, int viewDistance, float skyDarkness, CallbackInfo ci) {
        FogColourModule module = FogColourModule.get();
        if (module == null || !module.isEnabled()) {
            return;
        }
        float blend = module.getCachedBlend();
        field_4034 = field_4034 * (1.0f - blend) + module.getCachedTargetRed() * blend;
        field_4033 = field_4033 * (1.0f - blend) + module.getCachedTargetGreen() * blend;
        field_4032 = field_4032 * (1.0f - blend) + module.getCachedTargetBlue() * blend;
    }

    /** No Lava Blur — under lava the fog is computed as out of it. */
    @Redirect(method = "method_3211", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_4184;method_19334()Lnet/minecraft/class_5636;"))
    private static class_5636 x_x$noLavaFog(class_4184 camera) {
        class_5636 submersion = camera.method_19334();
        NoBlurModule module = NoBlurModule.get();
        if (submersion == class_5636.field_27885 && module != null && module.isEnabled() && module.isLavaEnabled()) {
            return class_5636.field_27888;
        }
        return submersion;
    }
}
