/*
 * Alters first-person held-item rendering according to four modules. At the start of method_22976
 * it can pin equip progress and copy the player's current stacks into the renderer, which
 * suppresses the re-equip animation. It can also zero every angle given to rotationDegrees calls
 * in that method. Around each method_3228 call it pushes one matrix entry at HEAD, applies hand
 * and viewmodel transforms, and pops it at RETURN. x_x$transformPushed links those two injections
 * so that pushes and pops stay paired.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.HandTransformModule;
import zenvera.x_x.module.impl.OldAnimationsModule;
import zenvera.x_x.module.impl.StaticItemsModule;
import zenvera.x_x.module.impl.ViewmodelChangerModule;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_742;
import net.minecraft.class_746;
import net.minecraft.class_759;
import net.minecraft.class_7833;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_759.class)
public abstract class HeldItemRendererMixin {

    @Shadow private class_1799 field_4047; // mainHand
    @Shadow private class_1799 field_4048; // offHand
    @Shadow private float field_4043; // prevEquipProgressMainHand
    @Shadow private float field_4053; // equipProgressMainHand
    @Shadow private float field_4052; // prevEquipProgressOffHand
    @Shadow private float field_4051; // equipProgressOffHand

    /**
     * Records whether x_x$applyAllTransforms pushed a matrix entry, so that x_x$cleanupTransforms
     * pops only in that case. It is one flag, not a counter.
     */
    @Unique
    private boolean x_x$transformPushed;

    @Inject(method = "method_22976(FLnet/minecraft/class_4587;Lnet/minecraft/class_4597$class_4598;Lnet/minecraft/class_746;I)V", at = @At("HEAD"))
    private void x_x$oldAnimationsNoReequip(float tickDelta, class_4587 matrices, class_4597.class_4598 vertexConsumers, class_746 player, int light, CallbackInfo ci) {
        OldAnimationsModule oldAnimations = OldAnimationsModule.get();
        if (oldAnimations == null || !oldAnimations.isEnabled()) {
            return;
        }

        // Keep old items visible while switching to avoid reequip animation
        if (this.field_4053 >= 0.9F) {
            // Once progress reaches 0.9, setting the previous value to 1 and copying
            // player.method_6047() into field_4047 keeps the stack in step with the player. Below
            // 0.9 the vanilla behaviour runs unchanged.
            this.field_4043 = 1.0F;
            this.field_4047 = player.method_6047();
        }
        // The same rule applies to the second pair of progress fields, using player.method_6079().
        if (this.field_4051 >= 0.9F) {
            this.field_4052 = 1.0F;
            this.field_4048 = player.method_6079();
        }
    }

    // Hand transform and viewmodel changes, pushed once and popped at return
    @Inject(method = "method_3228", at = @At("HEAD"))
    private void x_x$applyAllTransforms(class_742 player, float tickDelta, float pitch, class_1268 hand, float swingProgress, class_1799 item, float equipProgress, class_4587 matrices, class_4597 vertexConsumers, int light, CallbackInfo ci) {
        // Cleared before any early return, so a RETURN that follows a HEAD which pushed nothing
        // never pops.
        this.x_x$transformPushed = false;
        HandTransformModule handTransform = HandTransformModule.get();
        ViewmodelChangerModule viewmodel = ViewmodelChangerModule.get();
        boolean doHandTransform = handTransform != null && handTransform.isEnabled();
        boolean doViewmodel = viewmodel != null && viewmodel.isEnabled();
        if (!doHandTransform && !doViewmodel) {
            return;
        }

        // Set immediately before the single method_22903 call, so the flag matches exactly one
        // push.
        this.x_x$transformPushed = true;
        matrices.method_22903();

        // The hand transform is applied before the viewmodel transform, so viewmodel offsets act
        // in the hand-scaled space. For example, a hand scale of 2 doubles the distance a
        // viewmodel offset moves.
        if (doHandTransform) {
            matrices.method_46416(handTransform.getHandX(), handTransform.getHandY(), handTransform.getHandZ());
            matrices.method_22905(handTransform.getHandScaleX(), handTransform.getHandScaleY(), handTransform.getHandScaleZ());
        }

        if (doViewmodel) {
            // Position: UI units scaled by 0.1
            if (viewmodel.isPositionEnabled()) {
                // For example, a PosX of 5 moves 0.5 units.
                matrices.method_46416(viewmodel.getPosX() * 0.1f, viewmodel.getPosY() * 0.1f, viewmodel.getPosZ() * 0.1f);
            }
            // Rotation: degrees
            if (viewmodel.isRotationEnabled()) {
                // Rotations compose in Y, X, Z order; swapping the calls changes the result
                // whenever more than one angle is non-zero.
                matrices.method_22907(class_7833.field_40716.rotationDegrees(viewmodel.getRotY()));
                matrices.method_22907(class_7833.field_40714.rotationDegrees(viewmodel.getRotX()));
                matrices.method_22907(class_7833.field_40718.rotationDegrees(viewmodel.getRotZ()));
            }
            // Scale: deviation from 1 scaled by 0.1
            if (viewmodel.isScaleEnabled()) {
                // Only a tenth of the deviation from 1 is applied. For example, a ScaleX of 0
                // gives 0.9, 2 gives 1.1 and 11 gives 2.0.
                matrices.method_22905(1.0F - (1.0F - viewmodel.getScaleX()) * 0.1f, 1.0F - (1.0F - viewmodel.getScaleY()) * 0.1f, 1.0F - (1.0F - viewmodel.getScaleZ()) * 0.1f);
            }
        }
    }

    @Inject(method = "method_3228", at = @At("RETURN"))
    private void x_x$cleanupTransforms(class_742 player, float tickDelta, float pitch, class_1268 hand, float swingProgress, class_1799 item, float equipProgress, class_4587 matrices, class_4597 vertexConsumers, int light, CallbackInfo ci) {
        // Pops only if HEAD pushed. Clearing the flag afterwards stops a second pop if another
        // RETURN runs without a new HEAD.
        if (this.x_x$transformPushed) {
            matrices.method_22909();
            this.x_x$transformPushed = false;
        }
    }

    /**
     * No ordinal is given, so this applies to every rotationDegrees call in method_22976. All of
     * those angles become 0 while StaticItemsModule is enabled.
     */
    @ModifyArg(
            method = "method_22976(FLnet/minecraft/class_4587;Lnet/minecraft/class_4597$class_4598;Lnet/minecraft/class_746;I)V",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/class_7833;rotationDegrees(F)Lorg/joml/Quaternionf;"
            ),
            index = 0
    )
    private float x_x$removeArmSwayRotation(float degrees) {
        StaticItemsModule module = StaticItemsModule.get();
        if (module == null || !module.isEnabled()) {
            return degrees;
        }
        return 0.0F;
    }
}
