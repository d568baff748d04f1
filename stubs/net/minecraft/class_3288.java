// Stand-in for Minecraft's ResourcePackProfile (class_3288): a named, titled pack and how to open it.
package net.minecraft;

/**
 * No pack metadata is read here; Minecraft's ResourcePackProfile.create reads it and returns null
 * on failure.
 */
public class class_3288 {
    private final String name;
    private final class_2561 displayName;
    private final class_7680 packFactory;

    private class_3288(String name, class_2561 displayName, class_7680 packFactory) {
        this.name = name;
        this.displayName = displayName;
        this.packFactory = packFactory;
    }

    public static class_3288 method_45275(String name, class_2561 displayName, boolean alwaysEnabled, class_7680 packFactory,
                                          class_3264 type, class_3289 position, class_5352 source) {
        return new class_3288(name, displayName, packFactory);
    }

    public String method_14463() {
        return name;
    }

    public class_2561 method_14457() {
        return displayName;
    }

    public interface class_7680 {
    }

    public enum class_3289 {
        field_14280,
        field_14281
    }
}
