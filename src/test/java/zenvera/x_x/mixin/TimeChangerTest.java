/*
 * Checks the world-properties hook that replaces the stored time of day with the module's chosen
 * phase of the same day. stored calls the hook with a raw time and returns what would be stored.
 * The second test checks that enabling the module rewrites the world's time once the client runs
 * its queued tasks.
 */
package zenvera.x_x.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import zenvera.x_x.MixinMerge;
import zenvera.x_x.module.impl.TimeChangerModule;
import zenvera.x_x.module.setting.NumberSetting;

import net.minecraft.class_310;
import net.minecraft.class_638;

import org.junit.jupiter.api.Test;

class TimeChangerTest {
    private final ClientWorldPropertiesTimeChangerMixin properties = new ClientWorldPropertiesTimeChangerMixin();

    private long stored(long timeOfDay) {
        return (long) MixinMerge.call(properties, "x_x$rewriteStoredTimeOfDay", timeOfDay);
    }

    @Test
    void theStoredTimeBecomesTheChosenPhaseOfTheSameDay() {
        TimeChangerModule timeChanger = new TimeChangerModule();
        assertEquals(72_123L, stored(72_123L));

        timeChanger.enable();
        // The day start is the time floored to a multiple of 24000, so 72123 falls in day 72000;
        // the default Time adds 6000.
        assertEquals(72_000L + 6_000L, stored(72_123L));
        MixinMerge.<NumberSetting>setting(timeChanger, "Time").setValue(0);
        assertEquals(72_000L + 18_000L, stored(72_123L));
        MixinMerge.<NumberSetting>setting(timeChanger, "Time").setValue(500);
        // 23999 is still day 0, so it becomes 12000. -100 floors to -24000, not 0, so the result
        // is -12000.
        assertEquals(12_000L, stored(23_999L));
        assertEquals(-24_000L + 12_000L, stored(-100L));

        timeChanger.disable();
        assertEquals(72_123L, stored(72_123L));
    }

    @Test
    void turningItOnRewritesTheWorldsTimeOnTheNextFrame() {
        class_310 client = class_310.method_1551();
        client.field_1687 = new class_638();
        client.field_1687.method_8435(30_000L);
        TimeChangerModule timeChanger = new TimeChangerModule();
        timeChanger.enable();
        // Enabling only queues the rewrite; runTasks runs it, turning 30000 into day 24000 plus
        // 6000.
        client.runTasks();
        assertEquals(24_000L + 6_000L, client.field_1687.method_8532());
        client.field_1687 = null;
    }
}
