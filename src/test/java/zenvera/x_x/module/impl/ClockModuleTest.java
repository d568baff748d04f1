/*
 * Checks that the clock module draws the current local time as white shadowed text at 6,142. The
 * test installs a world and player on the shared client for one render, then removes them, and
 * accepts any shown time between the minute the render started in and the moment it finished.
 */
package zenvera.x_x.module.impl;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_638;
import net.minecraft.class_746;

import org.junit.jupiter.api.Test;

class ClockModuleTest {
    @Test
    void drawsTheLocalTimeAtItsOwnPosition() {
        class_310 client = class_310.method_1551();
        // class_310.method_1551 returns the shared client, so the world and player set here are
        // cleared again right after the render.
        client.field_1687 = new class_638();
        client.field_1724 = new class_746(client.field_1687);
        ClockModule clock = new ClockModule();
        clock.enable();
        // Truncated to the minute, so that a display without seconds still counts as not before
        // the start.
        LocalTime before = LocalTime.now().truncatedTo(ChronoUnit.MINUTES);
        class_332 context = new class_332();
        clock.onRender(context, 1.0F);
        LocalTime after = LocalTime.now();
        client.field_1687 = null;
        client.field_1724 = null;

        // The first draw call must be the time text; its quoted content must parse as a LocalTime.
        Matcher drawn = Pattern.compile("text \"(.+)\" at 6,142 color FFFFFFFF shadow").matcher(context.calls().get(0));
        assertTrue(drawn.matches(), context.calls()::toString);
        LocalTime shown = LocalTime.parse(drawn.group(1));
        assertFalse(shown.isBefore(before) || shown.isAfter(after), shown + " not between " + before + " and " + after);
    }
}
