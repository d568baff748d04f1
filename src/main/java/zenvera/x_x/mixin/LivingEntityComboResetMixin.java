package zenvera.x_x.mixin;

import zenvera.x_x.util.CombatHudTracker;

import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** The server's damage reaches the client through onDamaged: the local player being hit ends the combo. */
@Mixin(class_1309.class)
public class LivingEntityComboResetMixin {
	@Inject(method = "method_48922", at = @At("HEAD"))
	private void x_x$resetComboWhenHit(class_1282 source, CallbackInfo ci) {
		// The cast lets the mixin compare itself with the client's player. Damage to any other
		// living entity leaves the combo as it is.
		if ((Object) this == class_310.method_1551().field_1724) {
			CombatHudTracker.resetCombo();
		}
	}
}
