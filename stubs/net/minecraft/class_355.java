// Stand-in for Minecraft's PlayerListHud (class_355): the tab list, not rebuilt; x_x's mixin hooks its names and latency.
package net.minecraft;

public class class_355 {
    protected final class_310 field_2155;

    public class_355(class_310 client) {
        this.field_2155 = client;
    }
}
