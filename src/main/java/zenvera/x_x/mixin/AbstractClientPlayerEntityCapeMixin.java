/*
 * For the client's own player only, it answers two pairs of the player class's methods before they
 * run. The two texture methods return the custom cape identifier, and the two boolean methods
 * return true, whenever x_x$wearsCustomCape holds. In every other case, and for every other
 * player, the original methods run unchanged.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.CapesModule;
import zenvera.x_x.util.CustomCapes;

import java.nio.file.Files;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_742;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_742.class)
public class AbstractClientPlayerEntityCapeMixin {
	
	/**
	 * Cancelling at HEAD skips the original body, so the custom identifier fully replaces what it
	 * would have returned.
	 */
	@Inject(method = {"method_3119", "method_3122"}, at = @At("HEAD"), cancellable = true)
	private void x_x$customCapeTexture(CallbackInfoReturnable<class_2960> cir) {
		if (x_x$wearsCustomCape())
			cir.setReturnValue(CustomCapes.getCustomCapeIdentifier());
	}
	
	@Inject(method = {"method_3125", "method_3126"}, at = @At("HEAD"), cancellable = true)
	private void x_x$rendersCustomCape(CallbackInfoReturnable<Boolean> cir) {
		if (x_x$wearsCustomCape())
			cir.setReturnValue(true);
	}
	
	/** The local player, while Capes is on and its chosen cape was written into the pack. */
	@Unique
	private boolean x_x$wearsCustomCape() {
		class_310 client = class_310.method_1551();
		// Comparing with this limits the change to the client's own player; the null check covers
		// calls made before a client exists.
		if (client == null || client.field_1724 != (Object) this)
			return false;
		
		CapesModule module = CapesModule.get();
		// The file check means the cape shows only once its texture file is in the active pack;
		// until then the original results stand.
		return module != null && module.isEnabled() && module.hasCustomCapeSelected()
				&& Files.isRegularFile(CustomCapes.getActivePackCapePath());
	}
	
}
