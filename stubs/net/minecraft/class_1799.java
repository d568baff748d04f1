// Stand-in for Minecraft's ItemStack (class_1799): an item and its NBT.
package net.minecraft;

public class class_1799 {
    public static final class_1799 field_8037 = new class_1799(class_1802.field_8162);

    private final class_1792 item;
    private final int count;
    private class_2487 nbt;

    public class_1799(class_1935 item) {
        this(item, 1);
    }

    public class_1799(class_1935 item, int count) {
        this.item = item.method_8389();
        this.count = count;
    }

    /**
     * Only air counts as empty here, whatever the count; Minecraft's ItemStack also treats a count
     * of zero or less as empty.
     */
    public boolean method_7960() {
        return item == class_1802.field_8162;
    }

    public class_1792 method_7909() {
        return item;
    }

    public int method_7947() {
        return count;
    }

    /** The stack's "Damage" in its NBT. */
    public int method_7919() {
        return nbt == null ? 0 : nbt.method_10550("Damage");
    }

    public int method_7936() {
        return item.method_7841();
    }

    public boolean method_7985() {
        return nbt != null;
    }

    public class_2487 method_7969() {
        return nbt;
    }

    public void method_7980(class_2487 nbt) {
        this.nbt = nbt;
    }

    public class_2487 method_7948() {
        if (nbt == null) {
            nbt = new class_2487();
        }
        return nbt;
    }

    /** The compound under a key of the stack's NBT, or null. */
    public class_2487 method_7941(String key) {
        return nbt != null && nbt.method_10573(key, 10) ? nbt.method_10562(key) : null;
    }

    public class_2487 method_7911(String key) {
        if (!method_7948().method_10573(key, 10)) {
            nbt.method_10566(key, new class_2487());
        }
        return nbt.method_10562(key);
    }

    public boolean method_31574(class_1792 item) {
        return this.item == item;
    }

    public void method_7959(String key, class_2520 element) {
        method_7948().method_10566(key, element);
    }

    /** Adds an entry to the stack's "Enchantments" list. */
    public void method_7978(class_1887 enchantment, int level) {
        if (!method_7948().method_10573("Enchantments", 9)) {
            nbt.method_10566("Enchantments", new class_2499());
        }
        class_2487 entry = new class_2487();
        entry.method_10582("id", class_7923.field_41176.method_10221(enchantment).toString());
        // Stores the level as an int, where Minecraft's ItemStack writes "lvl" as a short.
        entry.method_10569("lvl", level);
        ((class_2499) nbt.method_10580("Enchantments")).add(entry);
    }

    public class_1799 method_7972() {
        class_1799 copy = new class_1799(item, count);
        copy.nbt = nbt == null ? null : nbt.method_10553();
        return copy;
    }

    @Override
    public String toString() {
        return item.toString();
    }
}
