// Stand-in for Minecraft's NbtCompound (class_2487): named NBT elements (compounds, lists, strings, numbers), written as SNBT.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class class_2487 implements class_2520 {
    /**
     * A LinkedHashMap keeps keys in insertion order, so toString lists them as they were added;
     * Minecraft's NbtCompound does not keep insertion order.
     */
    private final Map<String, class_2520> entries = new LinkedHashMap<>();

    /** A string or a number with its NBT type (1 byte, 2 short, 3 int, 4 long, 5 float, 6 double, 8 string). */
    record Value(Object value, int type) implements class_2520 {
        private static final String SUFFIXES = "bsILfd";

        @Override
        public String method_10714() {
            return value instanceof String string ? string : toString();
        }

        @Override
        public String toString() {
            if (value instanceof String string) {
                // Always double-quotes a string and escapes every quote; Minecraft's NbtString
                // uses single quotes for a string that holds a double quote but no single one.
                return "\"" + string.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
            }
            return value + (type == 3 ? "" : String.valueOf(SUFFIXES.charAt(type - 1)));
        }
    }

    static int typeOf(class_2520 element) {
        return element instanceof class_2487 ? 10 : element instanceof class_2499 ? 9 : ((Value) element).type();
    }

    public Set<String> method_10541() {
        return entries.keySet();
    }

    public boolean method_10545(String key) {
        return entries.containsKey(key);
    }

    /** Whether the key holds an element of a type; 99 stands for any number. */
    public boolean method_10573(String key, int type) {
        class_2520 element = entries.get(key);
        if (element == null) {
            return false;
        }
        int actual = typeOf(element);
        return actual == type || type == 99 && actual >= 1 && actual <= 6;
    }

    public class_2520 method_10580(String key) {
        return entries.get(key);
    }

    public int method_10550(String key) {
        return method_10573(key, 99) ? ((Number) ((Value) entries.get(key)).value()).intValue() : 0;
    }

    public String method_10558(String key) {
        return method_10573(key, 8) ? (String) ((Value) entries.get(key)).value() : "";
    }

    public class_2487 method_10562(String key) {
        return method_10573(key, 10) ? (class_2487) entries.get(key) : new class_2487();
    }

    /** The list under a key if its elements are of the type (or it is empty), else an empty list. */
    public class_2499 method_10554(String key, int type) {
        if (method_10573(key, 9)) {
            class_2499 list = (class_2499) entries.get(key);
            if (list.isEmpty() || typeOf(list.get(0)) == type) {
                return list;
            }
        }
        return new class_2499();
    }

    public class_2520 method_10566(String key, class_2520 element) {
        return entries.put(key, element);
    }

    public void method_10569(String key, int value) {
        entries.put(key, new Value(value, 3));
    }

    public void method_10582(String key, String value) {
        entries.put(key, new Value(value, 8));
    }

    public void method_10551(String key) {
        entries.remove(key);
    }

    public boolean method_33133() {
        return entries.isEmpty();
    }

    /** A deep copy. */
    public class_2487 method_10553() {
        return (class_2487) copy(this);
    }

    private static class_2520 copy(class_2520 element) {
        if (element instanceof class_2487 compound) {
            class_2487 copy = new class_2487();
            compound.entries.forEach((key, value) -> copy.entries.put(key, copy(value)));
            return copy;
        }
        if (element instanceof class_2499 list) {
            class_2499 copy = new class_2499();
            list.forEach(value -> copy.add(copy(value)));
            return copy;
        }
        return element;
    }

    @Override
    public String toString() {
        return entries.entrySet().stream()
                .map(e -> (e.getKey().matches("[A-Za-z0-9._+-]+") ? e.getKey() : new Value(e.getKey(), 8).toString()) + ":" + e.getValue())
                .collect(Collectors.joining(",", "{", "}"));
    }
}
