/*
 * Declares the mod's single client key binding and registers it through Fabric's helper. register
 * must run before other code reads openClickGui, because the field stays null until then.
 */
package zenvera.x_x.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_304;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public final class ModKeybinds {
    public static final String CATEGORY = "category.x_x";

    public static class_304 openClickGui;

    private ModKeybinds() {}

    public static void register() {
        // Right Shift is the default key. The first string is the binding's translation key, and
        // CATEGORY groups it in the controls menu.
        openClickGui = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.x_x.clickgui",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_RIGHT_SHIFT,
                CATEGORY));
    }
}
