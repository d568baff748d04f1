// Stand-in for Minecraft's StatusEffectSpriteManager (class_4074): one sprite per effect type.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_4074 {
    private final Map<class_1291, class_1058> sprites = new HashMap<>();

    public class_1058 method_18663(class_1291 effect) {
        return sprites.computeIfAbsent(effect, e -> new class_1058(new class_2960("mob_effect/" + e.getClass().getSimpleName())));
    }
}
