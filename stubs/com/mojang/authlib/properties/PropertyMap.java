// Stand-in for Mojang authlib's PropertyMap: a profile's properties (such as its skin), several values a name.
package com.mojang.authlib.properties;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PropertyMap {
    private final Map<String, List<String>> values = new LinkedHashMap<>();

    public boolean putAll(PropertyMap other) {
        other.values.forEach((name, list) -> values.computeIfAbsent(name, key -> new ArrayList<>()).addAll(list));
        return !other.values.isEmpty();
    }
}
