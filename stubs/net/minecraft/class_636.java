// Stand-in for Minecraft's ClientPlayerInteractionManager (class_636): the class whose attack and interact x_x's mixins hook.
package net.minecraft;

public class class_636 {
}
