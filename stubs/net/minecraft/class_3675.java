// Stand-in for Minecraft's InputUtil (class_3675): key codes, their names, and which keys the host holds down.
package net.minecraft;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

import org.lwjgl.glfw.GLFW;

/**
 * Key state comes from the held set the host updates, and the window handle is ignored, where
 * Minecraft asks GLFW. A key's name is built from GLFW's constant name, so RIGHT_SHIFT reads Right
 * Shift and mouse code 0 reads Button 1, rather than Minecraft's translated names.
 */
public final class class_3675 {
    private static final Set<Integer> HELD = new HashSet<>();

    private class_3675() {
    }

    /** Host side: the launcher records each key that goes down or up. */
    public static void setHeld(int code, boolean held) {
        if (held) {
            HELD.add(code);
        } else {
            HELD.remove(code);
        }
    }

    public static boolean method_15987(long handle, int code) {
        return HELD.contains(code);
    }

    public static class_306 method_15985(int code, int scancode) {
        return class_307.field_1668.method_1447(code);
    }

    /** GLFW's own constant name for a key code, e.g. RIGHT_SHIFT, or null. */
    public static String glfwName(int code) {
        for (Field field : GLFW.class.getFields()) {
            try {
                if (field.getName().startsWith("GLFW_KEY_") && field.getType() == int.class && field.getInt(null) == code) {
                    return field.getName().substring("GLFW_KEY_".length());
                }
            } catch (IllegalAccessException ignored) {
                // public constants only
            }
        }
        return null;
    }

    public enum class_307 {
        field_1668,
        field_1671,
        field_1672;

        public class_306 method_1447(int code) {
            return new class_306(this, code);
        }
    }

    public static final class class_306 {
        private final class_307 type;
        private final int code;

        class_306(class_307 type, int code) {
            this.type = type;
            this.code = code;
        }

        public class_2561 method_27445() {
            String name = type == class_307.field_1672 ? "BUTTON_" + (code + 1) : glfwName(code);
            if (name == null) {
                return class_2561.method_43470("Key " + code);
            }
            StringBuilder text = new StringBuilder();
            for (String word : name.split("_")) {
                if (!text.isEmpty()) {
                    text.append(' ');
                }
                text.append(word.charAt(0)).append(word.substring(1).toLowerCase(Locale.ROOT));
            }
            return class_2561.method_43470(text.toString());
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof class_306 other && type == other.type && code == other.code;
        }

        @Override
        public int hashCode() {
            return Objects.hash(type, code);
        }
    }
}
