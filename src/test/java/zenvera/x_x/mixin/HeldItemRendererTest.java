/*
 * Checks the first-person item hooks of HeldItemRendererMixin, called through MixinMerge by name
 * on one instance with a real class_746 player and class_4587 matrix stack. A hand draw is
 * modelled by calling the HEAD hook, copying the matrix, then calling the RETURN hook with the
 * same arguments. That way a test sees both the transform used while drawing and what is left
 * after. The modules the hooks read are constructed in each test, then enabled or given new
 * settings between draws.
 */
package zenvera.x_x.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;

import zenvera.x_x.MixinMerge;
import zenvera.x_x.module.impl.HandTransformModule;
import zenvera.x_x.module.impl.OldAnimationsModule;
import zenvera.x_x.module.impl.StaticItemsModule;
import zenvera.x_x.module.impl.ViewmodelChangerModule;
import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.module.setting.NumberSetting;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_4587;
import net.minecraft.class_638;
import net.minecraft.class_746;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

class HeldItemRendererTest {
    /**
     * The empty body makes an anonymous subclass, which is how the mixin class gets an instance
     * here.
     */
    private final HeldItemRendererMixin renderer = new HeldItemRendererMixin() {
    };
    private final class_746 player = new class_746(new class_638());
    private final class_4587 matrices = new class_4587();

    /** renderFirstPersonItem: HEAD, then RETURN, as its hooks run around the item's drawing; answers the matrix in between. */
    private Matrix4f renderFirstPersonItem() {
        // One array serves both hooks, so they share the matrix stack and callback; the hand is
        // class_1268.field_5808, the stack empty, and every progress value 0.
        Object[] args = {player, 1.0F, 0.0F, class_1268.field_5808, 0.0F, class_1799.field_8037, 0.0F, matrices, null, 0, new CallbackInfo("method_3228", false)};
        MixinMerge.call(renderer, "x_x$applyAllTransforms", args);
        // Copied before the RETURN hook runs, so the value kept is the one the item was drawn
        // with.
        Matrix4f during = new Matrix4f(matrices.method_23760().method_23761());
        MixinMerge.call(renderer, "x_x$cleanupTransforms", args);
        return during;
    }

    private static void set(zenvera.x_x.module.Module module, String name, double value) {
        MixinMerge.<NumberSetting>setting(module, name).setValue(value);
    }

    @Test
    void handTransformMovesAndScalesTheHeldItemForItsDrawingOnly() {
        HandTransformModule hand = new HandTransformModule();
        // Built but left off, so only the hand transform acts.
        new ViewmodelChangerModule();
        set(hand, "Hand X", 1.5);
        set(hand, "Hand Scale Y", 0.5);
        // While the module is off its settings are ignored and the matrix stays identity.
        assertEquals(new Matrix4f(), renderFirstPersonItem());

        hand.enable();
        Matrix4f during = renderFirstPersonItem();
        assertEquals(new Vector3f(1.5F, 0, 0), during.getTranslation(new Vector3f()));
        assertEquals(new Vector3f(1, 0.5F, 1), during.getScale(new Vector3f()));
        // After the RETURN hook the stack is back to identity, so the transform touched only the
        // item's draw.
        assertEquals(new Matrix4f(), matrices.method_23760().method_23761());
    }

    @Test
    void viewmodelChangerScalesPositionAndScaleDeviationByATenth() {
        new HandTransformModule();
        ViewmodelChangerModule viewmodel = new ViewmodelChangerModule();
        viewmodel.enable();
        set(viewmodel, "Pos X", 2);
        set(viewmodel, "Scale X", 3);
        set(viewmodel, "Rot Y", 90);
        // With Position, Scale and Rotation off, their values are ignored.
        assertEquals(new Matrix4f(), renderFirstPersonItem());

        MixinMerge.<BooleanSetting>setting(viewmodel, "Position").setValue(true);
        MixinMerge.<BooleanSetting>setting(viewmodel, "Scale").setValue(true);
        Matrix4f during = renderFirstPersonItem();
        // Pos X 2 counts at a tenth, 0.2; Scale X 3 deviates 2 from 1, and a tenth of that gives
        // 1.2.
        assertEquals(0.2F, during.m30(), 1e-6);
        assertEquals(1.2F, during.m00(), 1e-6);

        MixinMerge.<BooleanSetting>setting(viewmodel, "Rotation").setValue(true);
        // x is 1.0, not 1.2: the direction is scaled before it is turned, its z scale is 1, and
        // Rot Y acts at the full 90 degrees, taking (0, 0, 1) to (1, 0, 0).
        Vector3f forward = renderFirstPersonItem().transformDirection(new Vector3f(0, 0, 1));
        assertEquals(1.0F, forward.x, 1e-5);
    }

    @Test
    void oldAnimationsKeepsTheHeldStacksWithoutAReequipDip() throws ReflectiveOperationException {
        new OldAnimationsModule().enable();
        class_1799 totem = new class_1799(class_1802.field_8288);
        player.method_6122(class_1268.field_5808, totem);
        Field equip = HeldItemRendererMixin.class.getDeclaredField("field_4053");
        equip.setAccessible(true);
        // Starting field_4053 at 0.95 lets the hook's effect on the other fields show.
        equip.setFloat(renderer, 0.95F);

        MixinMerge.call(renderer, "x_x$oldAnimationsNoReequip", 1.0F, matrices, null, player, 0, new CallbackInfo("method_22976", false));
        Field prev = HeldItemRendererMixin.class.getDeclaredField("field_4043");
        prev.setAccessible(true);
        Field mainHand = HeldItemRendererMixin.class.getDeclaredField("field_4047");
        mainHand.setAccessible(true);
        // field_4043 becomes 1.0, and field_4047 holds the exact stack given to the player, the
        // same object and not a copy.
        assertEquals(1.0F, prev.getFloat(renderer));
        assertSame(totem, mainHand.get(renderer));
    }

    @Test
    void staticItemsRemovesTheArmSway() {
        StaticItemsModule staticItems = new StaticItemsModule();
        // StaticItemsModule starts on, so the sway angle 12.5 is replaced by 0 until it is
        // disabled.
        assertTrue(staticItems.isEnabled());
        assertEquals(0.0F, MixinMerge.call(renderer, "x_x$removeArmSwayRotation", 12.5F));
        staticItems.disable();
        assertEquals(12.5F, MixinMerge.call(renderer, "x_x$removeArmSwayRotation", 12.5F));
    }
}
