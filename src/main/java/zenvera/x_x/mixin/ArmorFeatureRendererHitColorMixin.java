/*
 * Tints armour toward HitColorModule's hit colour. The head hook on method_4169 records a tint
 * amount for the piece being drawn, and the three hooks on method_23192 move its red, green and
 * blue arguments toward the hit colour by that amount. The field carries the amount between these
 * calls, so method_4169's hook must run before the colour hooks for the same piece.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.HitColorModule;

import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_572;
import net.minecraft.class_970;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_970.class)
public class ArmorFeatureRendererHitColorMixin {

    /** How far the armour drawn now is tinted toward the hit colour: the tint opacity while its wearer flashes hurt. */
    @Unique
    private float x_x$hurtTint;

    @Inject(method = "method_4169", at = @At("HEAD"))
    private void x_x$noteHurt(class_4587 matrices, class_4597 vertexConsumers, class_1309 entity, class_1304 slot, int light, class_572<?> model, CallbackInfo ci) {
        HitColorModule module = HitColorModule.get();
        // Set again on every call, so one entity's tint never carries over to the next; a value of
        // 0 leaves the colours untouched.
        x_x$hurtTint = module != null && module.isArmorTintEnabled() && entity.field_6235 > 0 ? module.getArmorTintOpacity() : 0.0f;
    }

    @ModifyVariable(method = "method_23192", at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private float x_x$tintRed(float red) {
        // Shift 16 picks the red byte of the packed colour.
        return x_x$tint(red, 16);
    }

    @ModifyVariable(method = "method_23192", at = @At("HEAD"), argsOnly = true, ordinal = 1)
    private float x_x$tintGreen(float green) {
        return x_x$tint(green, 8);
    }

    @ModifyVariable(method = "method_23192", at = @At("HEAD"), argsOnly = true, ordinal = 2)
    private float x_x$tintBlue(float blue) {
        return x_x$tint(blue, 0);
    }

    @Unique
    private float x_x$tint(float channel, int shift) {
        // A positive tint is only ever set while the module is non-null, which the lookup below
        // relies on.
        if (x_x$hurtTint <= 0.0f) {
            return channel;
        }
        // Takes the channel's byte and scales it to 0..1: for 0xFF4020 with shift 8, 0x40 gives
        // about 0.25.
        float target = (HitColorModule.get().getHitColor().getRGB() >> shift & 0xFF) / 255.0f;
        // A linear blend: channel 1.0, target 0.25 and tint 0.4 give 1.0 - 0.75 × 0.4 = 0.7, and a
        // tint of 1 gives the target exactly.
        return channel + (target - channel) * x_x$hurtTint;
    }
}
