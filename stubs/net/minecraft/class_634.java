// Stand-in for Minecraft's ClientPlayNetworkHandler (class_634): the connection to a server, which is not rebuilt; what it would send is printed.
package net.minecraft;

public class class_634 {
    public void method_45729(String message) {
        System.out.println("chat> " + message);
    }

    public void method_45730(String command) {
        System.out.println("command> " + command);
    }
}
