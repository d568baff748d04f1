package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.FogColourModule;
import zenvera.x_x.module.impl.NoBlurModule;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_4184;
import net.minecraft.class_5636;
import net.minecraft.class_758;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(class_758.class)
public class BackgroundRendererMixin {

    @Shadow private static float field_4034; // red
    @Shadow private static float field_4033; // green
    @Shadow private static float field_4032; // blue

    /** Fog Colour — the computed fog and sky-clear colour blends toward the module's colour by its alpha, and the sky is cleared with the blend. */
    @Redirect(method = "method_3210", at = @At(value = "INVOKE", target = "Lcom/mojang/blaze3d/systems/RenderSystem;clearColor(FFFF)V"))
    private static void x_x$fogColour(float red, float green, float blue, float alpha) {
        FogColourModule module = FogColourModule.get();
        if (module != null && module.isEnabled()) {
            float blend = module.getCachedBlend();
            // Writing the shadowed fields as well gives the fog the blend, not only the clear. For
            // example, red 0.2 toward 1.0 at a blend of 0.5 gives 0.6.
            field_4034 = red = red * (1.0f - blend) + module.getCachedTargetRed() * blend;
            field_4033 = green = green * (1.0f - blend) + module.getCachedTargetGreen() * blend;
            field_4032 = blue = blue * (1.0f - blend) + module.getCachedTargetBlue() * blend;
        }
        // The redirect replaces the call, so the clear must still run here, unchanged when the
        // module is off.
        RenderSystem.clearColor(red, green, blue, alpha);
    }

    /** No Lava Blur — under lava the fog is computed as out of it. */
    @Redirect(method = "method_3211", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_4184;method_19334()Lnet/minecraft/class_5636;"))
    private static class_5636 x_x$noLavaFog(class_4184 camera) {
        class_5636 submersion = camera.method_19334();
        NoBlurModule module = NoBlurModule.get();
        // Only lava is swapped; every other submersion type passes through.
        if (submersion == class_5636.field_27885 && module != null && module.isEnabled() && module.isLavaEnabled()) {
            return class_5636.field_27888;
        }
        return submersion;
    }
}
