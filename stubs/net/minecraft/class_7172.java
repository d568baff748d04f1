// Stand-in for Minecraft's SimpleOption (class_7172): a named option value.
package net.minecraft;

public class class_7172<T> {
    private final String key;
    private T value;

    public class_7172(String key, T value) {
        this.key = key;
        this.value = value;
    }

    public T method_41753() {
        return value;
    }

    @Override
    public String toString() {
        return key;
    }
}
