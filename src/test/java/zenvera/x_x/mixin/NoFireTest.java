/*
 * Tests three cancelling hooks: the first-person fire overlay and other entities' fire (both
 * NoFire), and the underwater overlay (NoBlur). cancels appends a fresh cancellable CallbackInfo
 * to the given arguments and runs the named handler through MixinMerge.call. The handler is looked
 * up on a mixin instance or, for InGameOverlayRendererMixin, on its class, and cancels reports
 * whether it cancelled. All tests share the client singleton, and the entity test sets and then
 * clears its world and player.
 */
package zenvera.x_x.mixin;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import zenvera.x_x.MixinMerge;
import zenvera.x_x.module.impl.NoBlurModule;
import zenvera.x_x.module.impl.NoFireModule;
import zenvera.x_x.module.setting.BooleanSetting;

import net.minecraft.class_1297;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_638;
import net.minecraft.class_746;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

class NoFireTest {
    private final class_310 client = class_310.method_1551();

    /**
     * The callback goes last because Mixin injector handlers take their CallbackInfo after the
     * target method's arguments.
     */
    private static boolean cancels(Object mixin, String handler, Object... args) {
        CallbackInfo ci = new CallbackInfo(handler, true);
        Object[] withCi = java.util.Arrays.copyOf(args, args.length + 1);
        withCi[args.length] = ci;
        MixinMerge.call(mixin, handler, withCi);
        return ci.isCancelled();
    }

    @Test
    void selfHidesTheFirstPersonFireOverlay() {
        NoFireModule noFire = new NoFireModule();
        // No enable() comes before this assertion, so a newly built NoFireModule must already
        // count as on, with Self hiding the overlay.
        assertTrue(cancels(InGameOverlayRendererMixin.class, "x_x$noFire", client, new class_4587()));

        MixinMerge.<BooleanSetting>setting(noFire, "Self").setValue(false);
        assertFalse(cancels(InGameOverlayRendererMixin.class, "x_x$noFire", client, new class_4587()));

        // Self is set back to true before disabling, so the final false comes from disabling
        // alone.
        MixinMerge.<BooleanSetting>setting(noFire, "Self").setValue(true);
        noFire.disable();
        assertFalse(cancels(InGameOverlayRendererMixin.class, "x_x$noFire", client, new class_4587()));
    }

    @Test
    void othersHidesFireOnEveryEntityButTheLocalPlayer() {
        NoFireModule noFire = new NoFireModule();
        client.field_1687 = new class_638();
        client.field_1724 = new class_746(client.field_1687);
        class_1297 other = new class_1297(client.field_1687);
        EntityRenderDispatcherNoFireMixin dispatcher = new EntityRenderDispatcherNoFireMixin();

        // Others starts off, so another entity's fire is still drawn.
        assertFalse(cancels(dispatcher, "x_x$hideOthersFire", null, null, other));
        MixinMerge.<BooleanSetting>setting(noFire, "Others").setValue(true);
        assertTrue(cancels(dispatcher, "x_x$hideOthersFire", null, null, other));
        // Even with Others on, the local player's own fire is never cancelled by this hook.
        assertFalse(cancels(dispatcher, "x_x$hideOthersFire", null, null, client.field_1724));
        // These fields are cleared because the client singleton outlives this test.
        client.field_1724 = null;
        client.field_1687 = null;
    }

    @Test
    void noBlurWaterHidesTheUnderwaterOverlay() {
        NoBlurModule noBlur = new NoBlurModule();
        noBlur.enable();
        // Enabling NoBlur alone leaves the water overlay; its Water setting must also be on.
        assertFalse(cancels(InGameOverlayRendererMixin.class, "x_x$noWaterBlur", client, new class_4587()));
        MixinMerge.<BooleanSetting>setting(noBlur, "Water").setValue(true);
        assertTrue(cancels(InGameOverlayRendererMixin.class, "x_x$noWaterBlur", client, new class_4587()));
        noBlur.disable();
        assertFalse(cancels(InGameOverlayRendererMixin.class, "x_x$noWaterBlur", client, new class_4587()));
    }
}
