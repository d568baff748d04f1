/*
 * Exposes class_5375's method_29680 so the search-box listener can rerun it after each query
 * change.
 */
package zenvera.x_x.mixin;

import net.minecraft.class_5375;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_5375.class)
public interface PackScreenRefreshInvoker {
	
	@Invoker("method_29680")
	void x_x$invokePackRefresh();
	
}
