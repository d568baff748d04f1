// Stand-in for Minecraft's ScoreboardObjective (class_266): not rebuilt.
package net.minecraft;

public class class_266 {
}
