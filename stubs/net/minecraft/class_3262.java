// Stand-in for Minecraft's ResourcePack (class_3262): the files of one pack, by resource type and identifier.
package net.minecraft;

import java.io.InputStream;

public interface class_3262 {
    /** Opens a file of the pack, or null if the pack has none by that id. */
    class_7367<InputStream> method_14405(class_3264 type, class_2960 id);
}
