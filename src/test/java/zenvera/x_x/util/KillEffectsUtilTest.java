package zenvera.x_x.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import java.lang.reflect.Field;
import java.nio.file.Path;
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

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1282;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1540;
import net.minecraft.class_1642;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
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

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

class KillEffectsUtilTest {
    @TempDir
    static Path gameDir;
    private final class_310 client = class_310.method_1551();
    private final List<class_703> puffs = new java.util.ArrayList<>();
    /** The host's particle manager: an explosion emitter is built as it is added, and emits its puffs as it ticks. */
    private final class_638 world = new class_638() {
        @Override
        public void method_8406(class_2394 effect, double x, double y, double z, double velocityX, double velocityY, double velocityZ) {
            super.method_8406(effect, x, y, z, velocityX, velocityY, velocityZ);
            if (effect == class_2398.field_11221) {
                ExplosionEmitterParticleKillEffectMixin emitter = new ExplosionEmitterParticleKillEffectMixin() {
                };
                MixinMerge.call(emitter, "kill_effect_template$markKillEffectEmitter", new CallbackInfo("<init>", false));
                MixinMerge.call(emitter, "kill_effect_template$beginKillEffectChildren", new CallbackInfo("method_3070", false));
                class_691 puff = MixinMerge.create(class_691.class, ExplosionLargeParticleKillEffectMixin.class);
                MixinMerge.call(puff, "kill_effect_template$scaleKillEffectExplosion", new CallbackInfo("<init>", false));
                puffs.add(puff);
                MixinMerge.call(emitter, "kill_effect_template$endKillEffectChildren", new CallbackInfo("method_3070", false));
            }
        }
    };
    private final class_746 player = new class_746(world);
    private final KillEffectsModule module = new KillEffectsModule();
    private int nextId = 100;

    private static Field shown;

    @BeforeAll
    static void loader() throws ReflectiveOperationException {
        FabricLoader.start(gameDir);
        shown = class_757.class.getDeclaredField("field_4006");
        shown.setAccessible(true);
    }

    @BeforeEach
    void join() {
        client.field_1687 = world;
        client.field_1724 = player;
        client.setNetworkHandler(new class_634());
        module.enable();
    }

    @AfterEach
    void leave() throws ReflectiveOperationException {
        module.disable();
        KillEffectsUtil.tickWhenIdle();
        shown.set(client.field_1773, null);
        client.field_1687 = null;
        client.field_1724 = null;
        client.setNetworkHandler(null);
    }

    private <T extends class_1309> T inWorld(T victim) {
        world.method_2942(nextId++, victim);
        victim.method_23327(5.0, 64.0, 5.0);
        return victim;
    }

    private class_1309 zombie() {
        return inWorld(MixinMerge.create(class_1642.class, LivingEntityMixin.class, world));
    }

    /** The victim dies as the server reports it: status 3, which LivingEntityMixin's handleStatus hook sees. */
    private static List<String> dies(class_1309 victim) {
        return AttackHooks.printed(() -> {
            victim.method_6033(0.0F);
            MixinMerge.call(victim, "x_x$killEffectsOnDeathStatus", (byte) 3, new CallbackInfo("method_5711", false));
        });
    }

    private List<String> attackedAndKilled(class_1309 victim) {
        AttackHooks.printed(() -> AttackHooks.attack(player, victim, false));
        return dies(victim);
    }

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
        GameRendererMixin renderer = new GameRendererMixin();
        Field floatingItem = GameRendererMixin.class.getDeclaredField("field_4006");
        floatingItem.setAccessible(true);
        floatingItem.set(renderer, new class_1799(class_1802.field_8288));
        assertTrue(totemHidden(renderer));

        class_1309 zombie = zombie();
        List<String> totem = attackedAndKilled(zombie);
        assertEquals(List.of("particles> totem_of_undying emitter on entity " + zombie.method_5628() + " for 30 ticks",
                "sound> minecraft:item.totem.use field_15248 at 5.0 64.0 5.0", "floating item> minecraft:totem_of_undying"), totem);
        floatingItem.set(renderer, shown.get(client.field_1773));
        shown.set(client.field_1773, null);
        assertFalse(totemHidden(renderer));
        assertEquals(List.of(), AttackHooks.printed(() -> MixinMerge.call(zombie, "x_x$killEffectsOnDeath", new class_1282(player), new CallbackInfo("method_6078", false))));
        for (int tick = 0; tick < 40; tick++) {
            KillEffectsModule.tick();
        }
        assertTrue(totemHidden(renderer));

        ModeSetting style = MixinMerge.setting(module, "Style");
        style.setMode(KillEffectsModule.STYLE_ARMOR_STAND);
        class_1309 steve = inWorld(MixinMerge.create(class_745.class, LivingEntityMixin.class, world, new GameProfile(UUID.randomUUID(), "Steve")));
        attackedAndKilled(steve);
        attackedAndKilled(zombie());
        KillEffectArmorStandEntity playerStand = (KillEffectArmorStandEntity) world.method_8469(-5000);
        KillEffectArmorStandEntity zombieStand = (KillEffectArmorStandEntity) world.method_8469(-5001);
        assertEquals(5.0, playerStand.method_23321());
        assertTrue(playerStand.method_6118(class_1304.field_6169).toString().startsWith("minecraft:player_head{SkullOwner={Name=Steve"));
        assertEquals("minecraft:zombie_head", zombieStand.method_6118(class_1304.field_6169).toString());
        world.setTime(201);
        KillEffectsModule.tick();
        assertNull(world.method_8469(-5000));

        style.setMode(KillEffectsModule.STYLE_TNT);
        MixinMerge.<NumberSetting>setting(module, "Explosion Time (Seconds)").setValue(1.0);
        MixinMerge.<NumberSetting>setting(module, "Particle Size").setValue(250.0);
        attackedAndKilled(zombie());
        KillEffectTntEntity tnt = (KillEffectTntEntity) world.method_8469(-9000);
        assertEquals(20, tnt.method_6969());
        List<String> explosion = AttackHooks.printed(() -> {
            for (int tick = 0; tick < 20; tick++) {
                tnt.method_5773();
            }
        });
        assertEquals("particles> explosion_emitter at 5.0 64.0 5.0", explosion.get(0));
        assertTrue(explosion.get(1).startsWith("sound> minecraft:entity.generic.explode field_15245 at 5.0 64.0 5.0"));
        Field scale = class_703.class.getDeclaredField("scale");
        scale.setAccessible(true);
        assertEquals(2.5F, scale.get(puffs.get(0)));
        assertNull(world.method_8469(-9000));
        MixinMerge.<BooleanSetting>setting(module, "Sound Only").setValue(true);
        assertTrue(attackedAndKilled(zombie()).get(0).startsWith("sound> minecraft:entity.generic.explode"));
        assertNull(world.method_8469(-9001));

        style.setMode(KillEffectsModule.STYLE_ANVIL);
        attackedAndKilled(zombie());
        class_1540 anvil = (class_1540) world.method_8469(-7000);
        assertEquals(64.0 + 1.8 + 2.0, anvil.method_23318(), 1e-6);
        assertEquals("minecraft:anvil", anvil.method_6962().toString());
        anvil.method_24830(true);
        List<String> landing = AttackHooks.printed(KillEffectsModule::tick);
        assertTrue(landing.get(0).startsWith("sound> minecraft:block.anvil.land"), landing::toString);
        assertNull(world.method_8469(-7000));
    }

    @Test
    void onlyADeathTheLocalPlayerCausedInTheLast100TicksIsCredited() {
        assertEquals(List.of(), dies(zombie()));

        class_1309 hitLongAgo = zombie();
        class_1309 hitJustInTime = zombie();
        AttackHooks.attack(player, hitLongAgo, true);
        KillEffectsModule.tick();
        AttackHooks.attack(player, hitJustInTime, true);
        for (int tick = 0; tick < 100; tick++) {
            KillEffectsModule.tick();
        }
        assertEquals(List.of(), dies(hitLongAgo));
        assertEquals(3, dies(hitJustInTime).size());

        // the integrated server's player is another object with the local player's UUID
        class_1309 damaged = zombie();
        class_746 serverPlayer = new class_746(world);
        serverPlayer.method_5826(player.method_5667());
        MixinMerge.call(damaged, "x_x$killEffectsNoteDamage", new class_1282(serverPlayer), 4.0F, new CallbackInfoReturnable<>("method_5643", false, true));
        assertEquals(3, dies(damaged).size());

        class_1309 self = MixinMerge.create(class_746.class, LivingEntityMixin.class, world);
        self.method_5826(player.method_5667());
        assertEquals(List.of(), AttackHooks.printed(() -> KillEffectsUtil.tryPlayOnClientDeath(self, new class_1282(player))));
    }
}
