// Stand-in for Minecraft's Keyboard (class_309): its clipboard, which is GLFW's; GLFW is never opened here, so it is empty.
package net.minecraft;

public class class_309 {
    public String method_1460() {
        return "";
    }
}
