// Stand-in for Minecraft's FileResourcePackProvider (class_3279): lists the packs directly inside a folder.
package net.minecraft;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;

/**
 * method_45269 ignores alwaysStable and gives a bare path holder that opens nothing, where
 * Minecraft's FileResourcePackProvider returns a factory that opens the folder or zip pack.
 */
public class class_3279 {
    private final Path field_14218;
    private final class_3264 field_40045;
    private final class_5352 field_25345;

    private record PackAt(Path path) implements class_3288.class_7680 {
    }

    public class_3279(Path packsDir, class_3264 type, class_5352 source) {
        this.field_14218 = packsDir;
        this.field_40045 = type;
        this.field_25345 = source;
    }

    public void method_14453(Consumer<class_3288> profileAdder) {
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(field_14218)) {
            for (Path child : stream) {
                class_3288.class_7680 factory = method_45269(child, false);
                if (factory != null) {
                    String name = child.getFileName().toString();
                    profileAdder.accept(class_3288.method_45275("file/" + name, class_2561.method_43470(name), false, factory,
                            field_40045, class_3288.class_3289.field_14280, field_25345));
                }
            }
        } catch (IOException e) {
            System.err.println("Failed to list packs in " + field_14218 + ": " + e);
        }
    }

    /** A pack is a folder holding pack.mcmeta, or a .zip file; anything else is none. */
    public static class_3288.class_7680 method_45269(Path path, boolean alwaysStable) {
        if (Files.isDirectory(path) && Files.isRegularFile(path.resolve("pack.mcmeta"))) {
            return new PackAt(path);
        }
        if (Files.isRegularFile(path) && path.getFileName().toString().endsWith(".zip")) {
            return new PackAt(path);
        }
        return null;
    }
}
