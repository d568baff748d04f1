// Stand-in for Minecraft's DirectoryResourcePack (class_3259): a pack read from a folder (assets/<namespace>/<path>, data/...).
package net.minecraft;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

public class class_3259 implements class_3262 {
    private final Path root;

    public class_3259(String name, Path root, boolean alwaysStable) {
        this.root = root;
    }

    @Override
    public class_7367<InputStream> method_14405(class_3264 type, class_2960 id) {
        String[] parts = id.toString().split(":", 2);
        Path file = root.resolve(type == class_3264.field_14188 ? "assets" : "data").resolve(parts[0]).resolve(parts[1]);
        return Files.isRegularFile(file) ? () -> Files.newInputStream(file) : null;
    }
}
