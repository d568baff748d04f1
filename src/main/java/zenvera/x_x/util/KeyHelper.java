/*
 * Packs mouse buttons into the same int space as keyboard key codes and turns any code into a
 * display name.
 */
package zenvera.x_x.util;

import net.minecraft.class_3675;

public final class KeyHelper {
    /**
     * Sentinel for no binding; it lies outside the mouse range, and getKeyName returns an empty
     * string for it.
     */
    public static final int KEY_NONE = -1481058891;
    private static final int MOUSE_OFFSET = -100;

    private KeyHelper() {
    }

    /**
     * Button 0 maps to -100 and button 7 to -107; mouseButton reverses the mapping.
     */
    public static int encodeMouse(int button) {
        return MOUSE_OFFSET - button;
    }

    public static boolean isMouse(int code) {
        // Accepts only -100 down to -107, which is eight buttons.
        return code <= MOUSE_OFFSET && code > MOUSE_OFFSET - 8;
    }

    public static int mouseButton(int code) {
        return MOUSE_OFFSET - code;
    }

    public static String getKeyName(int code) {
        if (code == KEY_NONE) {
            return "";
        }

        if (isMouse(code)) {
            int button = mouseButton(code);
            if (button == 0) {
                return "Mouse Left";
            }
            if (button == 1) {
                return "Mouse Right";
            }
            if (button == 2) {
                return "Mouse Middle";
            }
            // Buttons past the middle one are shown one-based: button 3 becomes Mouse Button 4.
            return "Mouse Button " + (button + 1);
        }

        try {
            return class_3675.method_15985(code, -1).method_27445().getString();
        } catch (Exception ignored) {
            return "";
        }
    }
}
