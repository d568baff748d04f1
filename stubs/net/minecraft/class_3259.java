// Stand-in for Minecraft's DirectoryResourcePack (class_3259): a pack read from a folder (assets/<namespace>/<path>, data/...).
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

/**
 * The name and alwaysStable arguments are ignored here, and a folder that cannot be read throws
 * UncheckedIOException, where Minecraft's DirectoryResourcePack logs the error.
 */
public class class_3259 implements class_3262 {
    private final Path root;

    public class_3259(String name, Path root, boolean alwaysStable) {
        this.root = root;
    }

    private Path folder(class_3264 type, String namespace) {
        return root.resolve(type == class_3264.field_14188 ? "assets" : "data").resolve(namespace);
    }

    @Override
    public class_7367<InputStream> method_14405(class_3264 type, class_2960 id) {
        String[] parts = id.toString().split(":", 2);
        Path file = folder(type, parts[0]).resolve(parts[1]);
        return Files.isRegularFile(file) ? () -> Files.newInputStream(file) : null;
    }

    @Override
    public void method_14408(class_3264 type, String namespace, String prefix, class_7664 consumer) {
        Path base = folder(type, namespace);
        if (!Files.isDirectory(base.resolve(prefix))) {
            return;
        }
        try (Stream<Path> files = Files.walk(base.resolve(prefix))) {
            files.filter(Files::isRegularFile).sorted().forEach(file -> consumer.accept(
                    new class_2960(namespace, base.relativize(file).toString().replace('\\', '/')), () -> Files.newInputStream(file)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
