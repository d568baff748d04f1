/*
 * Gives mod code direct calls to three methods of the mixed-in class, for setting its small,
 * show-arms and marker flags from outside.
 */
package zenvera.x_x.mixin;

import net.minecraft.class_1531;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_1531.class)
public interface ArmorStandEntityInvoker {
	@Invoker("method_6922")
	void x_x$setSmall(boolean small);

	@Invoker("method_6913")
	void x_x$setShowArms(boolean showArms);

	@Invoker("method_6902")
	void x_x$setMarker(boolean marker);
}
