// Stand-in for Minecraft's PackScreen (class_5375): the pack lists of the resource-pack screen.
package net.minecraft;

public class class_5375 extends class_437 {
    private final class_521 field_25472 = new class_521();

    public class_5375(class_2561 title) {
        super(title);
    }
}
