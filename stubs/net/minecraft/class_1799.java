// Stand-in for Minecraft's ItemStack (class_1799): an item with its enchantments and NBT, one at a time.
package net.minecraft;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_1799 {
    public static final class_1799 field_8037 = new class_1799(class_1802.field_8162);

    private final class_1792 item;
    final Map<class_1887, Integer> enchantments = new HashMap<>();
    private final Map<String, class_2520> nbt = new LinkedHashMap<>();

    public class_1799(class_1935 item) {
        this.item = item.method_8389();
    }

    public boolean method_7960() {
        return item == class_1802.field_8162;
    }

    public boolean method_31574(class_1792 item) {
        return this.item == item;
    }

    public class_1799 method_7972() {
        class_1799 copy = new class_1799(item);
        copy.enchantments.putAll(enchantments);
        copy.nbt.putAll(nbt);
        return copy;
    }

    public void method_7978(class_1887 enchantment, int level) {
        enchantments.put(enchantment, level);
    }

    public void method_7959(String key, class_2520 element) {
        nbt.put(key, element);
    }

    @Override
    public String toString() {
        return nbt.isEmpty() ? item.toString() : item + nbt.toString();
    }
}
