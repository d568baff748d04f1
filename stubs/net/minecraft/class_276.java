// Stand-in for Minecraft's Framebuffer (class_276): the main framebuffer; records the post effects drawn into it.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class class_276 {
    private final List<String> drawn = new ArrayList<>();

    void draw(String what) {
        drawn.add(what);
    }

    /** Host side: what was drawn into it, in order. */
    public List<String> drawn() {
        return Collections.unmodifiableList(drawn);
    }
}
