/*
 * Keeps attacks and entity interactions aimed at client-only entities from reaching the server by
 * wrapping three class_636 methods. For method_2918, a HEAD hook records the attacker in
 * FakePlayerAttackContext when FakePlayerModule suppresses packets for the target, and a RETURN
 * hook clears it, so the context is set only during that call. For such targets, both the player's
 * method_7324 call and the method_2883 packet send are swallowed. method_2905 and method_2917 get
 * the same packet filter, which also matches the kill-effect armor stand, anvil and TNT entities.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.FakePlayerModule;
import zenvera.x_x.util.FakePlayerAttackContext;
import zenvera.x_x.util.KillEffectAnvilUtil;
import zenvera.x_x.util.KillEffectArmorStandEntity;
import zenvera.x_x.util.KillEffectArmorStandUtil;
import zenvera.x_x.util.KillEffectTntEntity;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_2596;
import net.minecraft.class_3966;
import net.minecraft.class_634;
import net.minecraft.class_636;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_636.class)
public class ClientPlayerInteractionManagerFakePlayerMixin {

    @Inject(method = "method_2918", at = @At("HEAD"))
    private void x_x$beginFakePlayerAttack(class_1657 player, class_1297 target, CallbackInfo ci) {
        if (FakePlayerModule.shouldSuppressServerPackets(target)) {
            // Captured before either redirect below runs, so the attacking player can be read from
            // FakePlayerAttackContext for the rest of this call.
            FakePlayerAttackContext.captureAttack(player);
        }
    }

    @Inject(method = "method_2918", at = @At("RETURN"))
    private void x_x$endFakePlayerAttack(class_1657 player, class_1297 target, CallbackInfo ci) {
        // Cleared unconditionally, whether or not the HEAD hook captured anything, so no attacker
        // carries over into a later call.
        FakePlayerAttackContext.clear();
    }

    @Redirect(
            method = "method_2918",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1657;method_7324(Lnet/minecraft/class_1297;)V")
    )
    private void x_x$skipFakePlayerAttackLogic(class_1657 player, class_1297 target) {
        // Only FakePlayerModule's check gates this call, so kill-effect entities still go through
        // method_7324 even though their packet is dropped below.
        if (FakePlayerModule.shouldSuppressServerPackets(target)) {
            return;
        }
        player.method_7324(target);
    }

    @Redirect(
            method = "method_2918",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_634;method_2883(Lnet/minecraft/class_2596;)V")
    )
    private void x_x$skipFakePlayerAttackPacket(class_634 handler, class_2596<?> packet, class_1657 player, class_1297 target) {
        // Any one of the five checks is enough to drop the packet; only when all are false is it
        // passed on to method_2883 unchanged.
        if (FakePlayerModule.shouldSuppressServerPackets(target)
                || target instanceof KillEffectArmorStandEntity
                || KillEffectAnvilUtil.isKillEffectAnvil(target)
                || target instanceof KillEffectTntEntity
                || KillEffectArmorStandUtil.shouldSuppressServerPackets(target)) {
            return;
        }
        handler.method_2883(packet);
    }

    // Keep right-click interactions on the client as well for local-only entities.
    @Redirect(
            method = "method_2905",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_634;method_2883(Lnet/minecraft/class_2596;)V")
    )
    private void x_x$skipFakePlayerInteractPacket(class_634 handler, class_2596<?> packet, class_1657 player, class_1297 entity, class_1268 hand) {
        // Same five-way filter as the attack packet; a match returns without sending, and the rest
        // of method_2905 still runs.
        if (FakePlayerModule.shouldSuppressServerPackets(entity)
                || entity instanceof KillEffectArmorStandEntity
                || KillEffectAnvilUtil.isKillEffectAnvil(entity)
                || entity instanceof KillEffectTntEntity
                || KillEffectArmorStandUtil.shouldSuppressServerPackets(entity)) {
            return;
        }
        handler.method_2883(packet);
    }

    @Redirect(
            method = "method_2917",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_634;method_2883(Lnet/minecraft/class_2596;)V")
    )
    private void x_x$skipFakePlayerInteractAtPacket(class_634 handler, class_2596<?> packet, class_1657 player, class_1297 entity, class_3966 hitResult, class_1268 hand) {
        // Mirror of the filter above for method_2917; the class_3966 hit result it receives plays
        // no part in the decision.
        if (FakePlayerModule.shouldSuppressServerPackets(entity)
                || entity instanceof KillEffectArmorStandEntity
                || KillEffectAnvilUtil.isKillEffectAnvil(entity)
                || entity instanceof KillEffectTntEntity
                || KillEffectArmorStandUtil.shouldSuppressServerPackets(entity)) {
            return;
        }
        handler.method_2883(packet);
    }
}
