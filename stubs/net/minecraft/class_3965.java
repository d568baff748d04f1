// Stand-in for Minecraft's BlockHitResult (class_3965).
package net.minecraft;

/**
 * Has no side or miss flag, so its type never reports a miss.
 */
public class class_3965 extends class_239 {
    private final class_2338 blockPos;

    public class_3965(class_243 pos, class_2338 blockPos) {
        super(pos);
        this.blockPos = blockPos;
    }

    public class_2338 method_17777() {
        return blockPos;
    }

    @Override
    public class_240 method_17783() {
        return class_240.field_1332;
    }
}
