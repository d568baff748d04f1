/*
 * Checks that AutoText sends its kill text once for a kill credited to the local player, and its
 * death text once, only after the player is alive again. Entity and packet hooks are called by
 * name through MixinMerge on objects built with their mixins merged in. AttackHooks.printed
 * captures the packet, attack and chat lines that each block produces, so the assertions compare
 * exact output.
 */
package zenvera.x_x.module.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import zenvera.x_x.ClientRun;
import zenvera.x_x.MixinMerge;
import zenvera.x_x.mixin.AttackHooks;
import zenvera.x_x.mixin.ClientPlayNetworkHandlerAutoTextMixin;
import zenvera.x_x.mixin.LivingEntityMixin;

import net.minecraft.class_1309;
import net.minecraft.class_1642;
import net.minecraft.class_5892;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

class AutoTextModuleTest {
    /**
     * A shared callback that cannot be cancelled, passed to every handler call below.
     */
    private static final CallbackInfo CI = new CallbackInfo("", false);
    @TempDir
    Path gameDir;

    @Test
    void aCreditedKillSaysTheKillTextOnceAndTheLocalPlayersDeathTheDeathTextOnceAlive() {
        ClientRun run = ClientRun.start(gameDir);
        run.join();
        run.tick(1);
        AutoTextModule autoText = AutoTextModule.get();
        autoText.enable();
        autoText.setOnKill(true, "gg");
        autoText.setOnDeath(true, "oops");

        // The zombie is built with LivingEntityMixin merged in, so that its death handlers can be
        // invoked by name.
        class_1309 zombie = MixinMerge.create(class_1642.class, LivingEntityMixin.class, run.client.field_1687);
        List<String> kill = AttackHooks.printed(() -> {
            // The local player hits the zombie first, which is what credits it with the kill.
            AttackHooks.attack(run.client.field_1724, zombie, true);
            run.tick(1);
            zombie.method_6033(0.0F);
            // Both death hooks fire for the same death, status byte 3 and then onDeath, yet the
            // expected output holds a single "chat> gg".
            MixinMerge.call(zombie, "x_x$killEffectsOnDeathStatus", (byte) 3, CI);
            MixinMerge.call(zombie, "x_x$killEffectsOnDeath", null, CI);
        });
        assertEquals(List.of("packet> attack", "attack> entity 0", "chat> gg"), kill);

        ClientPlayNetworkHandlerAutoTextMixin deathMessages = new ClientPlayNetworkHandlerAutoTextMixin();
        List<String> dead = AttackHooks.printed(() -> {
            // One death packet arrives while the player still lives, then a second after health is
            // zeroed; neither prints anything while the player is dead.
            MixinMerge.call(deathMessages, "x_x$notifyLocalDeath", new class_5892(2), CI);
            run.tick(2);
            run.client.field_1724.method_6033(0.0F);
            MixinMerge.call(deathMessages, "x_x$notifyLocalDeath", new class_5892(1), CI);
            run.tick(2);
        });
        assertEquals(List.of(), dead);
        run.client.field_1724.method_6033(20.0F);
        // Once health is restored, the following ticks print the death text exactly once.
        assertEquals(List.of("chat> oops"), AttackHooks.printed(() -> run.tick(2)));
    }
}
