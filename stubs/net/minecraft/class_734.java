// Stand-in for Minecraft's TotemParticle (class_734).
package net.minecraft;

public class class_734 extends class_708 {
}
