/*
 * Checks that TotemDisplay's key shows the totem as the renderer's floating item once per press,
 * and only in game. Each step ticks the module and then takes and clears the renderer's
 * floating-item field by reflection, so every read sees only what that tick set.
 */
package zenvera.x_x.module.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.lang.reflect.Field;

import zenvera.x_x.MixinMerge;
import zenvera.x_x.module.setting.KeyCodeSetting;

import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_757;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class TotemDisplayModuleTest {
    private final class_310 client = class_310.method_1551();

    /**
     * Reads the private field_4006 of the client's game renderer and clears it, so the next read
     * cannot see a stale item.
     */
    private class_1799 tickAndTakeFloatingItem(TotemDisplayModule module) throws ReflectiveOperationException {
        module.onTick();
        Field floating = class_757.class.getDeclaredField("field_4006");
        floating.setAccessible(true);
        class_1799 shown = (class_1799) floating.get(client.field_1773);
        floating.set(client.field_1773, null);
        return shown;
    }

    @Test
    void theDisplayKeyShowsTheTotemOncePerPressInGame() throws ReflectiveOperationException {
        TotemDisplayModule totemDisplay = new TotemDisplayModule();
        MixinMerge.<KeyCodeSetting>setting(totemDisplay, "Display Key").setKey(GLFW.GLFW_KEY_R);
        class_3675.setHeld(GLFW.GLFW_KEY_R, true);
        // With no world or player, holding the key shows nothing.
        assertNull(tickAndTakeFloatingItem(totemDisplay));
        class_3675.setHeld(GLFW.GLFW_KEY_R, false);
        // Releasing the key before joining, so the next press starts from a released state.
        tickAndTakeFloatingItem(totemDisplay);

        client.field_1687 = new class_638();
        client.field_1724 = new class_746(client.field_1687);
        class_3675.setHeld(GLFW.GLFW_KEY_R, true);
        assertEquals("minecraft:totem_of_undying", tickAndTakeFloatingItem(totemDisplay).toString());
        // Holding the key down on the next tick shows nothing; only a new press does.
        assertNull(tickAndTakeFloatingItem(totemDisplay));
        class_3675.setHeld(GLFW.GLFW_KEY_R, false);
        assertNull(tickAndTakeFloatingItem(totemDisplay));
        class_3675.setHeld(GLFW.GLFW_KEY_R, true);
        assertEquals("minecraft:totem_of_undying", tickAndTakeFloatingItem(totemDisplay).toString());

        // Puts the shared client and key state back for other tests.
        class_3675.setHeld(GLFW.GLFW_KEY_R, false);
        client.field_1724 = null;
        client.field_1687 = null;
    }
}
