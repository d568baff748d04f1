// Stand-in for Minecraft's InputSupplier (class_7367): opens something, such as a file in a resource pack.
package net.minecraft;

import java.io.IOException;

@FunctionalInterface
public interface class_7367<T> {
    T get() throws IOException;
}
