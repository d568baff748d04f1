// Stand-in for Minecraft's DyeableItem (class_1768): an item whose colour is its stack's display.color, leather brown by default.
package net.minecraft;

public interface class_1768 {
    default int method_7800(class_1799 stack) {
        class_2487 display = stack.method_7941("display");
        return display != null && display.method_10573("color", 99) ? display.method_10550("color") : 0xA06540;
    }
}
