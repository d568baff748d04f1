// Stand-in for Fabric API's IdentifiableResourceReloadListener: a reload listener known by its id.
package net.fabricmc.fabric.api.resource;

import net.minecraft.class_2960;

public interface IdentifiableResourceReloadListener {
    class_2960 getFabricId();
}
