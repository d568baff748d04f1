// Stand-in for Minecraft's Registry (class_2378): ids and entries both ways.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_2378<T> {
    private final Map<T, class_2960> ids = new LinkedHashMap<>();

    void add(class_2960 id, T entry) {
        ids.put(entry, id);
    }

    public class_2960 method_10221(T entry) {
        return ids.get(entry);
    }
}
