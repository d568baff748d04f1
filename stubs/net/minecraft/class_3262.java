// Stand-in for Minecraft's ResourcePack (class_3262): the files of one pack, by resource type and identifier, or all under a folder.
package net.minecraft;

import java.io.InputStream;
import java.util.function.BiConsumer;

public interface class_3262 {
    /** Opens a file of the pack, or null if the pack has none by that id. */
    class_7367<InputStream> method_14405(class_3264 type, class_2960 id);

    /** Hands every file of the pack under a folder of a namespace to the consumer. */
    void method_14408(class_3264 type, String namespace, String prefix, class_7664 consumer);

    interface class_7664 extends BiConsumer<class_2960, class_7367<InputStream>> {
    }
}
