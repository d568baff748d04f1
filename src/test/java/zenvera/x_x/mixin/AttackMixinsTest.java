/*
 * Checks the combat modules fed by the attack hooks: reach and combo HUD text, the combo reset
 * when the local player is hurt, and extra enchanted-hit particles. Each test installs a world, a
 * player merged by MixinMerge with LivingEntityComboResetMixin, and a network handler on the
 * client. The zombie is placed 3.0 along z, and the combo is reset, because CombatHudTracker keeps
 * its combo statically across tests. frame renders the given modules into one draw context, in
 * argument order, and returns the calls.
 */
package zenvera.x_x.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import zenvera.x_x.MixinMerge;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.impl.ComboCounterModule;
import zenvera.x_x.module.impl.ParticlesModule;
import zenvera.x_x.module.impl.ReachDisplayModule;
import zenvera.x_x.util.CombatHudTracker;

import net.minecraft.class_1268;
import net.minecraft.class_1282;
import net.minecraft.class_1642;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1893;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_746;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

class AttackMixinsTest {
    private final class_310 client = class_310.method_1551();
    private final class_638 world = new class_638();
    /**
     * Merged with the combo-reset mixin so that x_x$resetComboWhenHit can be called on it.
     */
    private final class_746 player = MixinMerge.create(class_746.class, LivingEntityComboResetMixin.class, world);
    private final class_1642 zombie = new class_1642(world);
    private static final CallbackInfo CI = new CallbackInfo("method_48922", false);

    @BeforeEach
    void join() {
        client.field_1687 = world;
        client.field_1724 = player;
        client.setNetworkHandler(new class_634());
        // At this distance the reach text reads 2.70 and the particle positions cluster near z
        // 3.0.
        zombie.method_23327(0.0, 0.0, 3.0);
        CombatHudTracker.resetCombo();
    }

    private static List<String> frame(Module... modules) {
        class_332 context = new class_332();
        List.of(modules).forEach(module -> module.onRender(context, 1.0F));
        return context.calls();
    }

    private List<String> enchantedHitsOfAnAttack() {
        // Keeps only the enchanted_hit lines from one attack with the sharpness hook running
        // first.
        return AttackHooks.printed(() -> AttackHooks.attack(player, zombie, true)).stream().filter(line -> line.startsWith("particles> enchanted_hit at ")).toList();
    }

    @Test
    void attacksShowTheirReachAndComboUntilTheLocalPlayerIsHurt() {
        ComboCounterModule combo = new ComboCounterModule();
        ReachDisplayModule reach = new ReachDisplayModule();
        combo.enable();
        reach.enable();
        // Both end-hook orders count the hit, giving a combo of 2.
        AttackHooks.attack(player, zombie, true);
        AttackHooks.attack(player, zombie, false);
        assertEquals(List.of("text \"Reach: 2.70\" at 6,30 color FFFFFFFF shadow", "text \"Combo: 2\" at 6,42 color FFFFFFFF shadow"), frame(reach, combo));

        class_746 other = MixinMerge.create(class_746.class, LivingEntityComboResetMixin.class, world);
        // Damage to another entity leaves the combo at 2; only damage to the local player resets
        // it to 0.
        MixinMerge.call(other, "x_x$resetComboWhenHit", new class_1282(player), CI);
        assertEquals(List.of("text \"Combo: 2\" at 6,42 color FFFFFFFF shadow"), frame(combo));
        MixinMerge.call(player, "x_x$resetComboWhenHit", new class_1282(zombie), CI);
        assertEquals(List.of("text \"Combo: 0\" at 6,42 color FFFFFFFF shadow"), frame(combo));
    }

    @Test
    void particlesAddFourteenEnchantedHitsAroundTheTargetUnlessTheWeaponHasSharpness() {
        ParticlesModule particles = new ParticlesModule();
        assertEquals(List.of(), enchantedHitsOfAnAttack());
        particles.enable();
        List<String> hits = enchantedHitsOfAnAttack();
        assertEquals(14, hits.size());
        // Field 5 of each line, the z coordinate after "particles> enchanted_hit at x y", must lie
        // within 0.5 of the zombie's z.
        hits.forEach(line -> assertEquals(3.0, Double.parseDouble(line.split(" ")[5]), 0.5, line));

        // With a Sharpness sword in the main hand, the module adds no enchanted hits.
        class_1799 sword = new class_1799(class_1802.field_8288);
        sword.method_7978(class_1893.field_9118, 1);
        player.method_6122(class_1268.field_5808, sword);
        assertEquals(List.of(), enchantedHitsOfAnAttack());
    }
}
