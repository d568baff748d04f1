// Stand-in for Minecraft's ChatHudLine (class_303) and its wrapped visible line.
package net.minecraft;

public record class_303(class_2561 comp_893) {
    public record class_7590(boolean comp_898) {
    }
}
