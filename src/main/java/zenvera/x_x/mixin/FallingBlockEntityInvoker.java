/*
 * Exposes class_1540's constructor taking a class_1937, x, y, z and a class_2680 as the static
 * factory x_x$create. Mixin supplies the body at runtime.
 */
package zenvera.x_x.mixin;

import net.minecraft.class_1540;
import net.minecraft.class_1937;
import net.minecraft.class_2680;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_1540.class)
public interface FallingBlockEntityInvoker {
	@Invoker("<init>")
	static class_1540 x_x$create(class_1937 world, double x, double y, double z, class_2680 state) {
		throw new AssertionError();
	}
}
