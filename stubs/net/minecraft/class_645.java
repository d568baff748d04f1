// Stand-in for Minecraft's SweepAttackParticle (class_645).
package net.minecraft;

public class class_645 extends class_703 {
}
