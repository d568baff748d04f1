/*
 * Records mouse presses in the CPS and combo trackers before the original handler runs. A press
 * counts only for action 1 with field_1755 null and field_1724 present. Buttons 0 and 1 go to
 * CpsTracker, and button 0 also resets the combo when field_1765 is not a class_3966.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.util.CombatHudTracker;
import zenvera.x_x.util.CpsTracker;

import net.minecraft.class_310;
import net.minecraft.class_312;
import net.minecraft.class_3966;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_312.class)
public class MouseMixin {
	
	@Inject(method = "method_1601", at = @At("HEAD"))
	private void x_x$trackClicks(long window, int button, int action, int mods, CallbackInfo ci) {
		class_310 client = class_310.method_1551();
		if (action != 1 || client.field_1755 != null || client.field_1724 == null)
			return;
		
		if (button == 0 || button == 1) {
			CpsTracker.recordClick(button);
		}
		if (button == 0 && !(client.field_1765 instanceof class_3966)) {
			CombatHudTracker.resetCombo();
		}
	}
	
}
