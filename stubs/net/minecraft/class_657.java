// Stand-in for Minecraft's DamageParticle (class_657).
package net.minecraft;

public class class_657 extends class_703 {
}
