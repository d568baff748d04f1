/*
 * Exercises KillEffectsModule on a hand-built client: a world whose particle method plays out an
 * explosion emitter, a local player, and victims placed at 5, 64, 5. Each death is fed in through
 * the LivingEntityMixin status-3 hook, and AttackHooks.printed collects the particle, sound and
 * floating-item lines logged while it runs. The first test goes through the default style, armor
 * stand, TNT and anvil, and the entities each spawns at fixed negative ids. The second checks
 * which deaths count as kills by the local player. The static KillEffectsModule.tick is called
 * between steps to age the effects.
 */
package zenvera.x_x.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import java.lang.reflect.Field;
import java.util.List;
import java.util.UUID;

import zenvera.x_x.MixinMerge;
import zenvera.x_x.mixin.AttackHooks;
import zenvera.x_x.mixin.ExplosionEmitterParticleKillEffectMixin;
import zenvera.x_x.mixin.ExplosionLargeParticleKillEffectMixin;
import zenvera.x_x.mixin.GameRendererMixin;
import zenvera.x_x.mixin.LivingEntityMixin;
import zenvera.x_x.module.impl.KillEffectsModule;
import zenvera.x_x.module.impl.TotemDisplayModule;
import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.module.setting.ModeSetting;
import zenvera.x_x.module.setting.NumberSetting;

import net.minecraft.class_1282;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1540;
import net.minecraft.class_1642;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_691;
import net.minecraft.class_703;
import net.minecraft.class_745;
import net.minecraft.class_746;
import net.minecraft.class_757;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

class KillEffectsUtilTest {
    /**
     * Shared by every hook call whose cancellation the tests don't read.
     */
    private static final CallbackInfo CI = new CallbackInfo("", false);
    private final class_310 client = class_310.method_1551();
    /**
     * Puff built during the last explosion emitter; it is kept so that the TNT check can read its
     * scale.
     */
    private class_703 puff;
    /** The host's particle manager: it builds the explosion emitter it is given, which builds a puff as it ticks. */
    private final class_638 world = new class_638() {
        @Override
        public void method_8406(class_2394 effect, double x, double y, double z, double velocityX, double velocityY, double velocityZ) {
            super.method_8406(effect, x, y, z, velocityX, velocityY, velocityZ);
            // Only the explosion emitter is played out: the emitter is marked, its begin hook
            // runs, the puff is created and scaled, and only then does the end hook run, matching
            // the order in which a ticking emitter would build its puff.
            if (effect == class_2398.field_11221) {
                Object emitter = new ExplosionEmitterParticleKillEffectMixin() {
                };
                MixinMerge.call(emitter, "x_x$markKillEffectEmitter", CI);
                MixinMerge.call(emitter, "x_x$beginKillEffectChildren", CI);
                puff = MixinMerge.create(class_691.class, ExplosionLargeParticleKillEffectMixin.class);
                MixinMerge.call(puff, "x_x$scaleKillEffectExplosion", CI);
                MixinMerge.call(emitter, "x_x$endKillEffectChildren", CI);
            }
        }
    };
    private final class_746 player = new class_746(world);
    private final KillEffectsModule module = new KillEffectsModule();
    private int nextId = 100;

    @BeforeEach
    void join() {
        // The client is fetched statically, so each test installs its own world, player and
        // network handler before enabling the module.
        client.field_1687 = world;
        client.field_1724 = player;
        client.setNetworkHandler(new class_634());
        module.enable();
    }

    /**
     * Ids start at 100 and grow by one per zombie, so a test's first zombie is entity 100, as the
     * expected particle line shows; the position gives the 5.0 64.0 5.0 in the sound lines.
     */
    private class_1309 zombie() {
        class_1309 zombie = MixinMerge.create(class_1642.class, LivingEntityMixin.class, world);
        world.method_2942(nextId++, zombie);
        zombie.method_23327(5.0, 64.0, 5.0);
        return zombie;
    }

    /** Status 3 from the server, as LivingEntityMixin's handleStatus hook sees it. */
    private static List<String> dies(class_1309 victim) {
        // method_6033(0.0F) runs before the hook is fed status byte 3; the returned list is
        // everything printed during the hook.
        victim.method_6033(0.0F);
        return AttackHooks.printed(() -> MixinMerge.call(victim, "x_x$killEffectsOnDeathStatus", (byte) 3, CI));
    }

    private List<String> attackedAndKilled(class_1309 victim) {
        // Without this attack the death prints nothing, as the second test's first assert shows.
        AttackHooks.attack(player, victim, false);
        return dies(victim);
    }

    /**
     * Calls the totem-hide hook with a 960 by 540 frame and reports whether it cancelled the draw.
     */
    private static boolean totemHidden(GameRendererMixin renderer) {
        CallbackInfo ci = new CallbackInfo("method_3171", true);
        MixinMerge.call(renderer, "x_x$hideTotemFloatingItem", 960, 540, 1.0F, ci);
        return ci.isCancelled();
    }

    @Test
    void eachStyleShowsOnceOnACreditedKill() throws ReflectiveOperationException {
        TotemDisplayModule totemDisplay = new TotemDisplayModule();
        totemDisplay.enable();
        MixinMerge.<BooleanSetting>setting(totemDisplay, "Hide Totem").setValue(true);
        // The default style, with Hide Totem on, still plays the totem particles for 30 ticks, the
        // sound at the zombie and the floating item.
        assertEquals(List.of("particles> totem_of_undying emitter on entity 100 for 30 ticks", "sound> minecraft:item.totem.use field_15248 at 5.0 64.0 5.0",
                "floating item> minecraft:totem_of_undying"), attackedAndKilled(zombie()));
        GameRendererMixin renderer = new GameRendererMixin();
        // The floating item is copied by reflection from the client's field_1773 into the mixin's
        // field of the same name, so the hide hook sees the item the kill just set.
        Field floatingItem = class_757.class.getDeclaredField("field_4006");
        floatingItem.setAccessible(true);
        Field shadow = GameRendererMixin.class.getDeclaredField("field_4006");
        shadow.setAccessible(true);
        shadow.set(renderer, floatingItem.get(client.field_1773));
        // Right after the kill, the hook leaves the kill's totem visible; after 40 module ticks it
        // cancels the draw again, as Hide Totem asks.
        assertFalse(totemHidden(renderer));
        for (int tick = 0; tick < 40; tick++) {
            KillEffectsModule.tick();
        }
        assertTrue(totemHidden(renderer));

        ModeSetting style = MixinMerge.setting(module, "Style");
        style.setMode(KillEffectsModule.STYLE_ARMOR_STAND);
        class_1309 steve = MixinMerge.create(class_745.class, LivingEntityMixin.class, world, new GameProfile(UUID.randomUUID(), "Steve"));
        steve.method_23327(5.0, 64.0, 5.0);
        attackedAndKilled(steve);
        // The stand is spawned at id -5000, wears a head whose SkullOwner Name is the victim's
        // profile name, and stands at the victim's x.
        KillEffectArmorStandEntity stand = (KillEffectArmorStandEntity) world.method_8469(-5000);
        assertEquals("Steve", stand.method_6118(class_1304.field_6169).method_7941("SkullOwner").method_10558("Name"));
        assertEquals(5.0, stand.method_23321());
        // At world time 201, the next module tick removes the stand.
        world.setTime(201);
        KillEffectsModule.tick();
        assertNull(world.method_8469(-5000));

        style.setMode(KillEffectsModule.STYLE_TNT);
        // 1.0 second of fuse becomes 20 ticks, and Particle Size 250 becomes a puff scale of 2.5.
        MixinMerge.<NumberSetting>setting(module, "Explosion Time (Seconds)").setValue(1.0);
        MixinMerge.<NumberSetting>setting(module, "Particle Size").setValue(250.0);
        attackedAndKilled(zombie());
        KillEffectTntEntity tnt = (KillEffectTntEntity) world.method_8469(-9000);
        assertEquals(20, tnt.method_6969());
        // Twenty entity ticks burn the fuse down; the emitter particle and explode sound are
        // logged at the victim, and the world's override builds and scales the puff.
        List<String> explosion = AttackHooks.printed(() -> {
            for (int tick = 0; tick < 20; tick++) {
                tnt.method_5773();
            }
        });
        assertEquals("particles> explosion_emitter at 5.0 64.0 5.0", explosion.get(0));
        assertTrue(explosion.get(1).startsWith("sound> minecraft:entity.generic.explode field_15245 at 5.0 64.0 5.0"));
        Field scale = class_703.class.getDeclaredField("scale");
        scale.setAccessible(true);
        assertEquals(2.5F, scale.get(puff));
        assertNull(world.method_8469(-9000));
        MixinMerge.<BooleanSetting>setting(module, "Sound Only").setValue(true);
        // With Sound Only on, the explode sound comes first and no TNT entity takes the next id,
        // -9001.
        assertTrue(attackedAndKilled(zombie()).get(0).startsWith("sound> minecraft:entity.generic.explode"));
        assertNull(world.method_8469(-9001));

        style.setMode(KillEffectsModule.STYLE_ANVIL);
        attackedAndKilled(zombie());
        class_1540 anvil = (class_1540) world.method_8469(-7000);
        // The anvil at id -7000 starts at the victim's y of 64, plus 1.8, plus 2.0.
        assertEquals(64.0 + 1.8 + 2.0, anvil.method_23318(), 1e-6);
        assertEquals("minecraft:anvil", anvil.method_6962().toString());
        // Marking it as on the ground lets the next module tick play the landing sound and remove
        // the anvil.
        anvil.method_24830(true);
        assertTrue(AttackHooks.printed(KillEffectsModule::tick).get(0).startsWith("sound> minecraft:block.anvil.land"));
        assertNull(world.method_8469(-7000));
    }

    @Test
    void onlyADeathTheLocalPlayerCausedInTheLast100TicksIsCredited() {
        assertEquals(List.of(), dies(zombie()));
        class_1309 hitLongAgo = zombie();
        class_1309 hitJustInTime = zombie();
        // hitLongAgo is hit one tick before hitJustInTime, so after 100 more ticks it is 101 ticks
        // old and the other is 100, on either side of the window.
        AttackHooks.attack(player, hitLongAgo, true);
        KillEffectsModule.tick();
        AttackHooks.attack(player, hitJustInTime, true);
        for (int tick = 0; tick < 100; tick++) {
            KillEffectsModule.tick();
        }
        assertEquals(List.of(), dies(hitLongAgo));
        // Three lines: the default style's particles, sound and floating item.
        assertEquals(3, dies(hitJustInTime).size());

        // A victim sharing the local player's UUID and dying from a source built from that player
        // gets no effect, so the player's own death is not credited.
        class_1309 self = MixinMerge.create(class_746.class, LivingEntityMixin.class, world);
        self.method_5826(player.method_5667());
        assertEquals(List.of(), AttackHooks.printed(() -> MixinMerge.call(self, "x_x$killEffectsOnDeath", new class_1282(player), CI)));
    }
}
