/*
 * Exposes the screen's method_37063 through an invoker, so outside code can add a child that meets
 * all three bounded types.
 */
package zenvera.x_x.mixin;

import net.minecraft.class_364;
import net.minecraft.class_4068;
import net.minecraft.class_437;
import net.minecraft.class_6379;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_437.class)
public interface ScreenInvoker {
    @Invoker("method_37063") // Screen.addDrawableChild
    <T extends class_364 & class_4068 & class_6379> T x_x$addDrawableChild(T child);
}
