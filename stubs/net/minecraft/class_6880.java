// Stand-in for Minecraft's RegistryEntry (class_6880), an interface as in the game, and its Reference (class_6883): a value registered under a key.
package net.minecraft;

public interface class_6880<T> {
    T comp_349();

    class class_6883<T> implements class_6880<T> {
        private final T value;

        public class_6883(T value) {
            this.value = value;
        }

        @Override
        public T comp_349() {
            return value;
        }
    }
}
