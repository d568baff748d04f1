// Stand-in for Minecraft's Enchantment (class_1887): an enchantment type, known by its id in the registry.
package net.minecraft;

public class class_1887 {
}
