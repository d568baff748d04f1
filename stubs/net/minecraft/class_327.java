// Stand-in for Minecraft's TextRenderer (class_327): 6 px a character, 9 px a line; it remembers the texts it draws in the world.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joml.Matrix4f;

public class class_327 {
    public final int field_2000 = 9;
    private final List<String> drawn = new ArrayList<>();

    /** Host side: the texts drawn in the world so far, in order. */
    public List<String> drawn() {
        return drawn;
    }

    public int method_1727(String text) {
        return text == null ? 0 : text.length() * 6;
    }

    public int method_27525(class_5348 text) {
        // Any text other than a class_2561 is 0 wide here; Minecraft measures any text.
        return text instanceof class_2561 styled ? method_1727(styled.getString()) : 0;
    }

    public int method_30882(class_2561 text, float x, float y, int color, boolean shadow, Matrix4f matrix,
                            class_4597 vertexConsumers, class_6415 layerType, int backgroundColor, int light) {
        drawn.add(String.format(Locale.ROOT, "text %s at %.1f,%.1f color %08X background %08X%s", text, x, y, color, backgroundColor,
                layerType == class_6415.field_33994 ? " see-through" : ""));
        return (int) x + method_27525(text);
    }

    public enum class_6415 {
        field_33993,
        field_33994,
        field_33995
    }
}
