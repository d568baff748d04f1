// Stand-in for Minecraft's BossBarHud (class_337): not rebuilt.
package net.minecraft;

public class class_337 {
}
