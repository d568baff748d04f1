/*
 * Checks FakePlayer's simulated target: where it spawns, how it takes hits, how it pops its totem,
 * and how it dies and respawns. Each test places the local player at x 10 facing yaw 90 with an
 * attack damage of 7, then enables the module, which adds the fake under entity id -417417. hit()
 * lets the player's attack cooldown and the fake's hurt cooldown pass before swinging, and
 * AttackHooks.printed captures the sound and particle lines each swing produces.
 */
package zenvera.x_x.module.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import zenvera.x_x.MixinMerge;
import zenvera.x_x.mixin.AttackHooks;
import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.util.FakePlayerEntity;

import net.minecraft.class_1802;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_5134;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_746;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class FakePlayerModuleTest {
    /**
     * The expected particle line when the fake's totem pops; -417417 is the id fake() looks up.
     */
    private static final String TOTEM = "particles> totem_of_undying emitter on entity -417417 for 30 ticks";
    private final class_310 client = class_310.method_1551();
    private final class_638 world = new class_638();
    private final class_746 player = new class_746(world);
    private final FakePlayerModule module = new FakePlayerModule();

    @BeforeEach
    void join() {
        client.field_1687 = world;
        client.field_1724 = player;
        client.setNetworkHandler(new class_634());
        player.method_23327(10.0, 64.0, 0.0);
        player.method_36456(90.0F);
        // The attack damage every hit below is scaled from.
        player.setAttributeValue(class_5134.field_23721, 7.0);
    }

    private FakePlayerEntity fake() {
        // Looks the fake up by its id each time, because a respawn puts a new entity under that
        // id.
        return (FakePlayerEntity) world.method_8469(-417_417);
    }

    /** A hit after the player waited for the cooldown. */
    private List<String> hit(boolean tailFirst) {
        // 20 cooldown ticks make a fully charged swing, and moving world time on by 20 lets the
        // fake's hurt cooldown run out.
        player.field_6273 = 20;
        world.setTime(world.method_8510() + 20);
        return AttackHooks.printed(() -> AttackHooks.attack(player, fake(), tailFirst));
    }

    @Test
    void theFakePlayerStandsAheadTakesSimulatedHitsPopsItsTotemDiesAndComesBack() {
        module.enable();
        FakePlayerEntity fake = fake();
        // Three blocks ahead of the player: 10 − 3 = 7, facing back toward it with yaw 270.
        assertEquals(7.0, fake.method_23317(), 1e-9);
        assertEquals(270.0F, fake.method_36454());
        assertTrue(fake.method_6079().method_31574(class_1802.field_8288));
        fake.method_23327(0.0, 70.0, 0.0);
        fake.method_18799(new class_243(0.4, 0.0, 0.0));
        // One tick puts the moved, drifting fake back in place and stops it.
        module.onTick();
        assertEquals(7.0, fake.method_23317(), 1e-9);
        assertEquals(class_243.field_1353, fake.method_18798());

        assertEquals(List.of("sound> minecraft:entity.player.attack.strong field_15248 at 7.0 64.0 0.0",
                "sound> minecraft:entity.player.hurt field_15248 at 7.0 64.0 0.0"), hit(true));
        // A full hit deals 7: 20 − 7 = 13.
        assertEquals(13.0F, fake.method_6032());
        hit(false);
        List<String> pop = hit(true);
        assertTrue(pop.containsAll(List.of(TOTEM, "sound> minecraft:item.totem.use field_15248 at 7.0 64.0 0.0")), pop::toString);
        // The second hit leaves 6 and the third would go below zero, so the totem pops instead,
        // leaving 1 health and an empty offhand.
        assertEquals(1.0F, fake.method_6032());
        assertTrue(fake.method_6079().method_7960());
        assertFalse(hit(false).contains(TOTEM));
        // The totem is not given back, so the fourth hit kills the fake.
        assertFalse(fake.method_5805());

        for (int tick = 1; tick < 20; tick++) {
            module.onTick();
        }
        // Still the dead entity after 19 ticks; the 20th tick replaces it.
        assertSame(fake, fake());
        module.onTick();
        assertNotSame(fake, fake());
        // The respawned fake carries a new totem.
        assertTrue(fake().method_6079().method_31574(class_1802.field_8288));
        module.disable();
        assertNull(fake());
    }

    @Test
    void aHitScalesWithItsCooldownDealsOnlyItsExcessWithinTheHurtCooldownCritsKnocksBackAndKillsWithoutATotem() {
        // Without a totem, the last hit in this test kills outright.
        MixinMerge.<BooleanSetting>setting(module, "Spawn With Totem").setValue(false);
        module.enable();
        player.field_6273 = 2;
        AttackHooks.attack(player, fake(), false);
        // A cooldown of 2 scales the hit to 7 × 0.4 = 2.8.
        assertEquals(20.0F - 7.0F * 0.4F, fake().method_6032(), 1e-5);
        player.field_6273 = 2;
        // A second 2.8 hit within the hurt cooldown has no excess over the last one, so it deals
        // nothing and plays no hurt sound.
        assertFalse(AttackHooks.printed(() -> AttackHooks.attack(player, fake(), false)).toString().contains("hurt"));
        assertEquals(20.0F - 2.8F, fake().method_6032(), 1e-5);
        player.field_6273 = 20;
        // A full 7 within the hurt cooldown deals only 7 − 2.8, bringing health to 13 without a
        // hurt sound.
        assertFalse(AttackHooks.printed(() -> AttackHooks.attack(player, fake(), false)).toString().contains("hurt"));
        assertEquals(20.0F - 7.0F, fake().method_6032(), 1e-5);
        // A fall distance makes the hit a crit: 7 × 1.5 = 10.5, leaving 2.5.
        player.field_6017 = 1.0F;
        assertTrue(hit(true).get(0).startsWith("sound> minecraft:entity.player.attack.crit "));
        assertEquals(20.0F - 7.0F - 10.5F, fake().method_6032(), 1e-5);
        // Sprinting makes the swing a knockback hit, and its 7 damage kills the remaining 2.5.
        player.method_5728(true);
        assertTrue(hit(false).get(0).startsWith("sound> minecraft:entity.player.attack.knockback "));
        assertFalse(fake().method_5805());
    }
}
