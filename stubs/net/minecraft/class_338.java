// Stand-in for Minecraft's ChatHud (class_338): the chat's messages and their wrapped lines, newest first; not drawn here.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_338 {
    private static final int WIDTH = 320;

    protected final List<class_303> field_2061 = new ArrayList<>();
    protected final List<class_303.class_7590> field_2064 = new ArrayList<>();

    /**
     * Adds a message as the game does: first in the messages, then its lines wrapped at the chat's width, each put first
     * in turn, so the last line, flagged as its message's end, comes first.
     */
    public void method_1812(class_2561 message) {
        field_2061.add(0, new class_303(message));
        String text = message.getString();
        // Wraps at 53 characters, not by text width as in Minecraft.
        int perLine = WIDTH / 6;
        for (int start = 0; start == 0 || start < text.length(); start += perLine) {
            int end = Math.min(text.length(), start + perLine);
            field_2064.add(0, new class_303.class_7590(text.substring(start, end), end == text.length()));
        }
    }
}
