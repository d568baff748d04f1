/*
 * Lets compiled CIT rules pick armour layer textures. Hooks at the head and return of method_4169
 * keep the worn stack in a field for the length of that call. A return hook on method_4174 hands
 * that stack, together with the texture the method computed, to OptifineCITRuntime.getArmorTexture
 * and keeps any non-null answer. Nothing changes while OptifineModule reports its runtime off.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.OptifineModule;
import zenvera.x_x.util.OptifineCITRuntime;

import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1738;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_572;
import net.minecraft.class_970;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_970.class)
public class ArmorFeatureRendererOptifineCITMixin {

    /** The worn stack whose armour is drawn now, for the rules' conditions; null outside method_4169. */
    @Unique
    private class_1799 x_x$stack;

    @Inject(method = "method_4169(Lnet/minecraft/class_4587;Lnet/minecraft/class_4597;Lnet/minecraft/class_1309;Lnet/minecraft/class_1304;ILnet/minecraft/class_572;)V", at = @At("HEAD"))
    private void x_x$noteStack(class_4587 matrices, class_4597 vertexConsumers, class_1309 entity, class_1304 slot, int light, class_572<?> model, CallbackInfo ci) {
        // Reads the actual stack in the slot, so rules can test that stack's own data and not only
        // its item.
        x_x$stack = entity.method_6118(slot);
    }

    @Inject(method = "method_4169(Lnet/minecraft/class_4587;Lnet/minecraft/class_4597;Lnet/minecraft/class_1309;Lnet/minecraft/class_1304;ILnet/minecraft/class_572;)V", at = @At("RETURN"))
    private void x_x$forgetStack(class_4587 matrices, class_4597 vertexConsumers, class_1309 entity, class_1304 slot, int light, class_572<?> model, CallbackInfo ci) {
        // Clearing it makes a method_4174 call from outside method_4169 fall back to a bare stack
        // instead of reusing the last worn one.
        x_x$stack = null;
    }

    /** OptiFine armour CIT: a worn stack a compiled rule matches (outside method_4169 a bare stack of the item) gets the rule's layer texture, while Optifine is on. */
    @Inject(method = "method_4174", at = @At("RETURN"), cancellable = true)
    private void x_x$citArmorTexture(class_1738 item, boolean secondLayer, String overlay, CallbackInfoReturnable<class_2960> cir) {
        if (!OptifineModule.isRuntimeEnabled()) {
            return;
        }
        // The texture method_4174 computed is passed in as the default for the rule lookup.
        class_2960 texture = OptifineCITRuntime.getArmorTexture(x_x$stack != null ? x_x$stack : new class_1799(item), cir.getReturnValue());
        // Null means no rule matched, so the computed texture is kept.
        if (texture != null) {
            cir.setReturnValue(texture);
        }
    }
}
