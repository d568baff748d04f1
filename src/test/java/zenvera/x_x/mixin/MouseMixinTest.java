/*
 * Checks that presses reaching MouseMixin's x_x$trackClicks hook feed the CPS, Keystrokes, Reach
 * Display and Combo Counter HUD modules. Each module is rendered into a recording class_332 and
 * its text calls are matched. Each test gets a fresh world and player on the shared class_310
 * client, and leave() clears world, player, screen and field_1765 afterwards. Hits are recorded by
 * calling CombatHudTracker.noteAttack directly, while presses go through the hook, so the second
 * test shows how a press's target in field_1765 keeps or breaks a combo.
 */
package zenvera.x_x.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import zenvera.x_x.MixinMerge;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.impl.ComboCounterModule;
import zenvera.x_x.module.impl.CpsModule;
import zenvera.x_x.module.impl.KeystrokesModule;
import zenvera.x_x.module.impl.ReachDisplayModule;
import zenvera.x_x.module.setting.NumberSetting;
import zenvera.x_x.util.CombatHudTracker;

import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3966;
import net.minecraft.class_437;
import net.minecraft.class_638;
import net.minecraft.class_746;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Both tests wait past the 1 s click window, so neither leaves presses the other would count. */
class MouseMixinTest {
    private final class_310 client = class_310.method_1551();
    private final MouseMixin mouse = new MouseMixin();

    @BeforeEach
    void inAWorld() {
        client.field_1687 = new class_638();
        client.field_1724 = new class_746(client.field_1687);
    }

    @AfterEach
    void leave() {
        client.field_1687 = null;
        client.field_1724 = null;
        client.field_1755 = null;
        client.field_1765 = null;
    }

    /** Mouse.onMouseButton reaching the HEAD hook: action 1 is a press, 0 a release. */
    private void button(int button, int action) {
        // Window handle 1 and modifiers 0 are fixed; only button and action vary.
        MixinMerge.call(mouse, "x_x$trackClicks", 1L, button, action, 0, new CallbackInfo("method_1601", false));
    }

    private static List<String> frame(Module... modules) {
        class_332 context = new class_332();
        for (Module module : modules) {
            // Every module draws into one context at tick delta 1, so a single list holds the
            // whole frame.
            module.onRender(context, 1.0F);
        }
        return context.calls();
    }

    private static void assertDrawn(List<String> calls, String... texts) {
        for (String text : texts) {
            // The supplier builds the failure message only when the assertion fails.
            assertTrue(calls.contains(text), () -> text + " in " + calls);
        }
    }

    @Test
    void pressesWithNoScreenOpenShowAsClicksPerSecondForOneSecond() throws InterruptedException {
        CpsModule cps = new CpsModule();
        KeystrokesModule keystrokes = new KeystrokesModule();
        cps.enable();
        keystrokes.enable();
        button(0, 1);
        button(0, 1);
        button(1, 1);
        // A release adds no click.
        button(0, 0);
        client.field_1755 = new class_437(class_2561.method_43470("Options")) {
        };
        // A press while field_1755 holds a screen is not counted either.
        button(0, 1);
        client.field_1755 = null;
        // Two left presses and one right: CPS shows the left count, and Keystrokes shows left at x
        // 8 and right at x 44.
        assertDrawn(frame(cps, keystrokes), "text \"CPS: 2\" at 6,18 color FFFFFFFF shadow",
                "text \"2 CPS\" at 8,114 color FFFFFFFF shadow", "text \"1 CPS\" at 44,114 color FFFFFFFF shadow");

        // The window slides: a later press outlives the earlier ones.
        Thread.sleep(600);
        button(0, 1);
        assertDrawn(frame(cps), "text \"CPS: 3\" at 6,18 color FFFFFFFF shadow");
        // At about 1.05 s the first three presses have left the window and only the press from 0.6
        // s stays: CPS 1, right 0.
        Thread.sleep(450);
        assertDrawn(frame(cps, keystrokes), "text \"CPS: 1\" at 6,18 color FFFFFFFF shadow",
                "text \"1 CPS\" at 8,114 color FFFFFFFF shadow", "text \"0 CPS\" at 44,114 color FFFFFFFF shadow");
    }

    @Test
    void hitsMakeAComboWithItsReachUntilAPressHitsNothingOrTheResetDelayPasses() throws InterruptedException {
        ComboCounterModule combo = new ComboCounterModule();
        ReachDisplayModule reach = new ReachDisplayModule();
        combo.enable();
        reach.enable();
        class_1297 target = new class_1297(client.field_1687);
        target.method_5814(0.0, 0.0, 3.0);
        CombatHudTracker.noteAttack(client.field_1724, target);
        CombatHudTracker.noteAttack(client.field_1724, target);
        List<String> twoHits = List.of("text \"Reach: 2.70\" at 6,30 color FFFFFFFF shadow", "text \"Combo: 2\" at 6,42 color FFFFFFFF shadow");
        // Two hits on the target at (0, 0, 3) give a combo of 2, with reach shown to two decimals.
        assertEquals(twoHits, frame(reach, combo));

        // A press whose field_1765 is a class_3966 on the target keeps the combo.
        client.field_1765 = new class_3966(target, new class_243(0.0, 1.5, 2.7));
        button(0, 1);
        assertEquals(twoHits, frame(reach, combo));
        client.field_1765 = null;
        // A press with field_1765 null counts as a miss and clears both readouts to 0.
        button(0, 1);
        List<String> none = List.of("text \"Reach: 0.00\" at 6,30 color FFFFFFFF shadow", "text \"Combo: 0\" at 6,42 color FFFFFFFF shadow");
        assertEquals(none, frame(reach, combo));

        // Reset Delay 1.0 clears a combo about a second after the last hit, so waiting 1010 ms
        // crosses it.
        MixinMerge.<NumberSetting>setting(combo, "Reset Delay").setValue(1.0);
        CombatHudTracker.noteAttack(client.field_1724, target);
        assertEquals("text \"Combo: 1\" at 6,42 color FFFFFFFF shadow", frame(combo).get(0));
        Thread.sleep(1010);
        assertEquals(none, frame(reach, combo));
    }
}
