// Stand-in for Minecraft's SimpleRegistry (class_2370): ids and entries both ways, in registration order.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_2370<T> implements class_2378<T> {
    private final Map<T, class_2960> ids = new LinkedHashMap<>();
    private final Map<class_2960, T> entries = new LinkedHashMap<>();

    void add(class_2960 id, T entry) {
        // A repeated id overwrites the old entry here; Minecraft throws instead.
        ids.put(entry, id);
        entries.put(id, entry);
    }

    @Override
    public class_2960 method_10221(T entry) {
        return ids.get(entry);
    }

    @Override
    public T method_10223(class_2960 id) {
        return entries.get(id);
    }
}
