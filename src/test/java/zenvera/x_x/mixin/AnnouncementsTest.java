/*
 * Tests the hud mixins behind AnnouncementsModule: titles and hud are class_329 instances merged
 * by MixinMerge with the title-hiding mixin and the hud-rendering mixin respectively. cancels runs
 * a cancellable handler with a fresh CallbackInfo and reports whether that handler cancelled.
 * frame calls the hud's x_x$renderAnnouncements hook on a new draw context and returns the calls
 * it recorded, so titles held back by the first mixin appear there only when the Hidden setting is
 * off. The module is created per test and enabled only after the checks for the off state.
 */
package zenvera.x_x.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.List;

import zenvera.x_x.MixinMerge;
import zenvera.x_x.module.impl.AnnouncementsModule;
import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.util.NoAnnounceDisplayState;

import net.minecraft.class_2561;
import net.minecraft.class_329;
import net.minecraft.class_332;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

class AnnouncementsTest {
    private final class_329 titles = MixinMerge.create(class_329.class, InGameHudNoAnnounceMixin.class);
    private final class_329 hud = MixinMerge.create(class_329.class, InGameHudMixin.class);

    private static boolean cancels(Object self, String handler, Object argument) {
        // The CallbackInfo is built cancellable so that the handler's cancel is recorded and can
        // be read back.
        CallbackInfo ci = new CallbackInfo(handler, true);
        MixinMerge.call(self, handler, argument, ci);
        return ci.isCancelled();
    }

    /** The end of InGameHud.render, where the held-back title is drawn. */
    private List<String> frame() {
        class_332 context = new class_332();
        MixinMerge.call(hud, "x_x$renderAnnouncements", context, 1.0F, new CallbackInfo("method_1753", false));
        return context.calls();
    }

    @Test
    void titlesAreHeldBackAndDrawnStillUntilTheyExpireUnlessHidden() throws ReflectiveOperationException {
        AnnouncementsModule announcements = new AnnouncementsModule();
        // While the module is off, the title is not cancelled.
        assertFalse(cancels(titles, "x_x$hideTitle", class_2561.method_43470("Welcome")));
        announcements.enable();
        assertTrue(cancels(titles, "x_x$hideTitle", class_2561.method_43470("Victory")));
        assertTrue(cancels(titles, "x_x$hideSubtitle", class_2561.method_43470("GG")));
        // Held-back titles are not drawn while Hidden is on.
        assertEquals(List.of(), frame());

        MixinMerge.<BooleanSetting>setting(announcements, "Hidden").setValue(false);
        // With Hidden off, both held texts are drawn, the title above the subtitle.
        assertEquals(List.of("text \"Victory\" at 459,60 color 00FFFFFF shadow", "text \"GG\" at 474,78 color 00FFFFFF shadow"), frame());

        // Five seconds on, as long as vanilla shows a title, both have expired.
        for (String shownAt : List.of("titleTime", "subtitleTime")) {
            // The shown-at times are private static longs, set through reflection; moving each
            // back by 5000 ms makes them expire without any waiting.
            Field field = NoAnnounceDisplayState.class.getDeclaredField(shownAt);
            field.setAccessible(true);
            field.setLong(null, field.getLong(null) - 5000L);
        }
        assertEquals(List.of(), frame());
    }

    @Test
    void noBossBarCancelsTheBossBarsOnlyWhileTheModuleIsOn() {
        AnnouncementsModule announcements = new AnnouncementsModule();
        // The setting is switched on before the module, showing the setting alone cancels nothing;
        // both must be on, and switching the setting off again stops the cancelling.
        MixinMerge.<BooleanSetting>setting(announcements, "No Boss Bar").setValue(true);
        BossBarHudMixin bossBars = new BossBarHudMixin();
        assertFalse(cancels(bossBars, "x_x$noBossBar", new class_332()));
        announcements.enable();
        assertTrue(cancels(bossBars, "x_x$noBossBar", new class_332()));
        MixinMerge.<BooleanSetting>setting(announcements, "No Boss Bar").setValue(false);
        assertFalse(cancels(bossBars, "x_x$noBossBar", new class_332()));
    }
}
