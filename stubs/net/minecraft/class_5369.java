// Stand-in for Minecraft's ResourcePackOrganizer (class_5369): its Pack row type.
package net.minecraft;

public class class_5369 {
    public interface class_5371 {
        String method_48276();

        class_2561 method_29650();
    }
}
