/*
 * Runs once per client tick: each enabled module gets its onTick, then the click-GUI keybinding is
 * processed, then every module with a binding is toggled on a fresh press of its key or mouse
 * button. Binding polling happens with no screen open or with ClickGuiScreen open, and is skipped
 * under any other screen.
 */
package zenvera.x_x.util;

import zenvera.x_x.client.ModKeybinds;
import zenvera.x_x.gui.ClickGuiModule;
import zenvera.x_x.gui.ClickGuiScreen;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.ModuleManager;
import zenvera.x_x.module.impl.AutoTextModule;

import net.minecraft.class_310;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

public final class KeybindHandler {
    private final class_310 mc = class_310.method_1551();

    public void onTick() {
        ModuleManager manager = ModuleManager.INSTANCE;

        // Runs before any toggling, so a module switched on this tick gets its first onTick on the
        // next tick.
        for (Module module : manager.getModules()) {
            if (module.isEnabled()) {
                module.onTick();
            }
        }

        handleClickGuiKey();

        boolean guiOpen = mc.field_1755 instanceof ClickGuiScreen;
        if (mc.field_1755 != null && !guiOpen) {
            return;
        }

        for (Module module : manager.getModules()) {
            // Left out of bound-key toggling; the GUI module is toggled through the keybinding in
            // handleClickGuiKey instead.
            if (module instanceof AutoTextModule || module instanceof ClickGuiModule) {
                continue;
            }
            if (module.getKey() == KeyHelper.KEY_NONE) {
                continue;
            }
            handleKey(module);
        }
    }

    private void handleClickGuiKey() {
        if (ModKeybinds.openClickGui == null) {
            return;
        }
        if (mc.field_1755 != null && !(mc.field_1755 instanceof ClickGuiScreen)) {
            // drain the presses so they don't queue up
            while (ModKeybinds.openClickGui.method_1436()) {
            }
            return;
        }
        // Each queued press toggles the GUI once, so two presses in one tick open and then close
        // it.
        while (ModKeybinds.openClickGui.method_1436()) {
            ClickGuiModule gui = ClickGuiModule.get();
            if (gui != null) {
                gui.toggle();
            }
        }
    }

    private void handleKey(Module module) {
        if (module.getKey() == KeyHelper.KEY_NONE) {
            return;
        }

        long handle = mc.method_22683().method_4490();
        // Mouse codes from KeyHelper are read as raw GLFW button state; all other codes go to
        // class_3675.method_15987 as key codes.
        boolean pressed = KeyHelper.isMouse(module.getKey())
                ? GLFW.glfwGetMouseButton(handle, KeyHelper.mouseButton(module.getKey())) == GLFW.GLFW_PRESS
                : class_3675.method_15987(handle, module.getKey());

        // Edge trigger: a held key toggles once, and keyReady returns only after a tick where the
        // key is up.
        if (module.isKeyReady() && pressed) {
            module.toggle();
            module.setKeyReady(false);
        } else if (!module.isKeyReady() && !pressed) {
            module.setKeyReady(true);
        }
    }
}
