// Stand-in for Minecraft's ExplosionEmitterParticle (class_689): the particle that spawns an explosion's puffs as it ticks.
package net.minecraft;

public class class_689 extends class_703 {
}
