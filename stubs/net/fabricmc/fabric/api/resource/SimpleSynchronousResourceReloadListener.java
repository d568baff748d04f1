// Stand-in for Fabric API's SimpleSynchronousResourceReloadListener: a listener that reloads at once (its method_14491 is SynchronousResourceReloader's).
package net.fabricmc.fabric.api.resource;

import net.minecraft.class_3300;

public interface SimpleSynchronousResourceReloadListener extends IdentifiableResourceReloadListener {
    void method_14491(class_3300 manager);
}
