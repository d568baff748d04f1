/*
 * Two redirects inside the item-entity renderer's render method let DropSettings change dropped
 * items: the sine call behind the bob, and the first rotation pushed onto the matrix stack. Both
 * fall back to vanilla behaviour when the module is missing or off. The rotation redirect also
 * applies the per-item scale after whichever rotation it picked.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.DropSettingsModule;

import net.minecraft.class_1542;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_7833;
import net.minecraft.class_916;

import org.joml.Quaternionf;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(class_916.class)
public class ItemEntityRendererMixin {

    /** DropSettings — with 2D or Physics a dropped item rests at the bottom of its bob. */
    @Redirect(method = "method_3996(Lnet/minecraft/class_1542;FFLnet/minecraft/class_4587;Lnet/minecraft/class_4597;I)V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_3532;method_15374(F)F"))
    private float x_x$bob(float angle) {
        DropSettingsModule module = DropSettingsModule.get();
        if (module != null && module.isEnabled() && (module.is2DEnabled() || module.isPhysicsEnabled())) {
            // The sine's minimum of -1 is returned for every frame, so the bob never oscillates.
            return -1.0F;
        }
        return class_3532.method_15374(angle);
    }

    /** DropSettings — in place of the spin, 2D faces the camera and Physics lies flat; then the item's scale. */
    @Redirect(method = "method_3996(Lnet/minecraft/class_1542;FFLnet/minecraft/class_4587;Lnet/minecraft/class_4597;I)V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_4587;method_22907(Lorg/joml/Quaternionf;)V", ordinal = 0))
    private void x_x$orient(class_4587 matrices, Quaternionf spin, class_1542 entity, float yaw, float tickDelta,
                            class_4587 entityMatrices, class_4597 vertexConsumers, int light) {
        DropSettingsModule module = DropSettingsModule.get();
        if (module == null || !module.isEnabled()) {
            matrices.method_22907(spin);
            return;
        }
        // 2D is checked first, so it wins when both 2D and Physics are on; it uses the
        // camera-facing rotation in place of the item's spin.
        if (module.is2DEnabled()) {
            matrices.method_22907(class_310.method_1551().method_1561().method_24197());
        } else if (module.isPhysicsEnabled()) {
            // A 90-degree turn about field_40714's axis replaces the spin, laying the item flat.
            matrices.method_22907(class_7833.field_40714.rotationDegrees(90.0F));
        } else {
            matrices.method_22907(spin);
        }
        // The scale follows whichever rotation was chosen, even when neither mode is on. For
        // example, a scale of 2 doubles the item along all three axes.
        float scale = module.getItemScale(entity.method_6983().method_7909());
        matrices.method_22905(scale, scale, scale);
    }
}
