package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.OptifineModule;
import zenvera.x_x.util.OptifineCITRuntime;

import net.minecraft.class_1738;
import net.minecraft.class_2960;
import net.minecraft.class_970;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_970.class)
public class ArmorFeatureRendererOptifineCITMixin {

    /** OptiFine armour CIT: a worn item a compiled rule matches gets the rule's layer texture, while Optifine is on. */
    @Inject(method = "method_4174", at = @At("RETURN"), cancellable = true)
    private void x_x$citArmorTexture(class_1738 item, boolean secondLayer, String overlay, CallbackInfoReturnable<class_2960> cir) {
        if (!OptifineModule.isRuntimeEnabled()) {
            return;
        }
        class_2960 texture = OptifineCITRuntime.getArmorTexture(item, cir.getReturnValue());
        if (texture != null) {
            cir.setReturnValue(texture);
        }
    }
}
