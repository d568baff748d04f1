/*
 * Runs at the end of each method_2918 call and adds client-side effects to the attack. It lets
 * KillEffectArmorStandUtil try to remove the target, reports class_1309 targets to
 * CombatHudTracker and KillEffectsUtil, and has a FakePlayerEntity react while FakePlayerModule is
 * on. With ParticlesModule enabled, it then spawns a burst of field_11208 particles around the
 * target unless the held item's enchantment level is above zero.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.FakePlayerModule;
import zenvera.x_x.module.impl.ParticlesModule;
import zenvera.x_x.util.CombatHudTracker;
import zenvera.x_x.util.FakePlayerEntity;
import zenvera.x_x.util.KillEffectArmorStandUtil;
import zenvera.x_x.util.KillEffectsUtil;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1890;
import net.minecraft.class_1893;
import net.minecraft.class_1937;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_636;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_636.class)
public class ClientPlayerInteractionManagerSharpnessParticleMixin {

    @Inject(method = "method_2918", at = @At("TAIL"))
    private void x_x$alwaysShowSharpnessParticle(class_1657 player, class_1297 target, CallbackInfo ci) {
        KillEffectArmorStandUtil.tryRemoveOnHit(target);

        if (target instanceof class_1309) {
            CombatHudTracker.noteAttack(player, target);
        }

        if (target instanceof FakePlayerEntity fakePlayer) {
            FakePlayerModule module = FakePlayerModule.get();
            // The hit is applied only while the module exists and is enabled; a null player is
            // skipped because applyClientHit needs the attacker.
            if (module != null && module.isEnabled() && player != null) {
                fakePlayer.applyClientHit(player);
            }
        }

        if (target instanceof class_1309 livingTarget) {
            KillEffectsUtil.noteClientMeleeSwingOn(livingTarget);
        }

        // Spawn a few client-side enchanted-hit particles on the target when the module is enabled.
        // Skipped when the held item already has Sharpness.
        ParticlesModule module = ParticlesModule.get();
        if (module == null || !module.isEnabled() || player == null || target == null) {
            return;
        }

        class_1937 world = player.method_37908();
        if (world == null) {
            return;
        }

        // Any exception from the enchantment lookup is swallowed, so the particles are still
        // spawned in that case.
        try {
            if (class_1890.method_8225(class_1893.field_9118, player.method_6047()) > 0) {
                return;
            }
        } catch (Exception ignored) {
        }

        class_243 pos = target.method_19538();
        ThreadLocalRandom r = ThreadLocalRandom.current();
        // Each burst spawns 14 particles with fresh random offsets and velocities.
        int count = 14;

        for (int i = 0; i < count; i++) {
            // Horizontal spread scales with target width but never drops below 0.35; a 0.6-wide
            // target gives radiusXZ 0.42, so ox and oz fall in [-0.21, 0.21).
            double radiusXZ = Math.max(0.35, target.method_17681() * 0.7);
            double ox = (r.nextDouble() - 0.5) * radiusXZ;
            // Offsets start at the target's base; a 1.8-tall target gives oy in [0, 1.62), and
            // very short targets still get at least 0.20.
            double oy = r.nextDouble() * Math.max(0.20, target.method_17682() * 0.9);
            double oz = (r.nextDouble() - 0.5) * radiusXZ;

            double vx = (r.nextDouble() - 0.5) * 0.25;
            double vy = r.nextDouble() * 0.12;
            double vz = (r.nextDouble() - 0.5) * 0.25;

            world.method_8406(class_2398.field_11208,
                    pos.field_1352 + ox,
                    pos.field_1351 + oy,
                    pos.field_1350 + oz,
                    vx, vy, vz);
        }
    }
}
