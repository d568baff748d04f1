// Stand-in for Minecraft's ChatHudLine (class_303) and its wrapped visible line.
package net.minecraft;

public record class_303(class_2561 comp_893) {
    /** A line as the chat shows it: its text (host side) and whether it ends its message. */
    public record class_7590(String content, boolean comp_898) {
    }
}
