// Stand-in for Minecraft's EnchantmentHelper (class_1890): reads a stack's enchantments from its NBT.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public final class class_1890 {
    private class_1890() {
    }

    /** The stack's "Enchantments" list: each known id with its level. */
    public static Map<class_1887, Integer> method_8222(class_1799 stack) {
        Map<class_1887, Integer> enchantments = new LinkedHashMap<>();
        class_2487 nbt = stack.method_7969();
        if (nbt != null) {
            for (class_2520 element : nbt.method_10554("Enchantments", 10)) {
                class_2487 entry = (class_2487) element;
                class_1887 enchantment = class_7923.field_41176.method_10223(new class_2960(entry.method_10558("id")));
                if (enchantment != null) {
                    // Levels are not clamped to 0–255 here, unlike Minecraft.
                    enchantments.put(enchantment, entry.method_10550("lvl"));
                }
            }
        }
        return enchantments;
    }

    public static int method_8225(class_1887 enchantment, class_1799 stack) {
        return method_8222(stack).getOrDefault(enchantment, 0);
    }
}
