// Stand-in for Minecraft's TextureManager (class_1060): remembers the textures registered and destroyed.
package net.minecraft;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_1060 {
    private final Map<class_2960, class_1044> textures = new LinkedHashMap<>();

    public void method_4616(class_2960 id, class_1044 texture) {
        class_1044 previous = textures.put(id, texture);
        if (previous != null && previous != texture) {
            previous.close();
        }
    }

    public void method_4615(class_2960 id) {
        class_1044 texture = textures.remove(id);
        if (texture != null) {
            texture.close();
        }
    }

    public void method_22813(class_2960 id) {
    }

    /** Host side: the textures registered now, by id. */
    public Map<class_2960, class_1044> registered() {
        return Collections.unmodifiableMap(textures);
    }
}
