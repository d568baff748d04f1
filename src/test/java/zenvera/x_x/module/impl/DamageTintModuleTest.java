/*
 * Checks that DamageTint fills the whole 960×540 screen red with an alpha that grows as health
 * falls, and draws nothing at full health or when disabled. Each render returns the frame's draw
 * calls, so the assertions compare exact fills.
 */
package zenvera.x_x.module.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import zenvera.x_x.ClientRun;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DamageTintModuleTest {
    @TempDir
    Path gameDir;

    @Test
    void onTheScreenIsTintedRedMoreStronglyAsHealthFallsAndNotAtFullHealth() {
        ClientRun run = ClientRun.start(gameDir);
        run.join();
        DamageTintModule.get().enable();
        assertEquals(List.of(), run.render());
        run.client.field_1724.method_6033(10.0F);
        // At health 10 the alpha byte is 40; at health 2 it rises to 73, with the colour
        // unchanged.
        assertEquals(List.of("fill 0,0 to 960,540 color 40FF0000"), run.render());
        run.client.field_1724.method_6033(2.0F);
        assertEquals(List.of("fill 0,0 to 960,540 color 73FF0000"), run.render());
        DamageTintModule.get().disable();
        assertEquals(List.of(), run.render());
    }
}
