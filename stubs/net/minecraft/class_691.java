// Stand-in for Minecraft's ExplosionLargeParticle (class_691): one puff of an explosion.
package net.minecraft;

public class class_691 extends class_703 {
}
