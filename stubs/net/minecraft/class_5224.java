// Stand-in for Minecraft's StringVisitable (class_5224): a text's parts, each with its style, visited in order.
package net.minecraft;

import java.util.Optional;

public interface class_5224 {
    <T> Optional<T> method_27658(class_5245<T> visitor, class_2583 style);

    interface class_5245<T> {
        Optional<T> accept(class_2583 style, String asString);
    }
}
