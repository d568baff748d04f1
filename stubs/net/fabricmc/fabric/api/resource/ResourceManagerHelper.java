// Stand-in for Fabric API's ResourceManagerHelper: the reload listeners registered for each resource type.
package net.fabricmc.fabric.api.resource;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_3264;

public interface ResourceManagerHelper {
    static ResourceManagerHelper get(class_3264 type) {
        return Listeners.BY_TYPE.computeIfAbsent(type, t -> new Listeners());
    }

    void registerReloadListener(IdentifiableResourceReloadListener listener);

    /** Host side: the listeners registered so far, in order. */
    List<IdentifiableResourceReloadListener> listeners();

    final class Listeners implements ResourceManagerHelper {
        private static final Map<class_3264, Listeners> BY_TYPE = new EnumMap<>(class_3264.class);
        private final List<IdentifiableResourceReloadListener> listeners = new ArrayList<>();

        @Override
        public void registerReloadListener(IdentifiableResourceReloadListener listener) {
            // Repeated ids are added too; Fabric API ignores a second listener with the same id.
            listeners.add(listener);
        }

        @Override
        public List<IdentifiableResourceReloadListener> listeners() {
            return listeners;
        }
    }
}
