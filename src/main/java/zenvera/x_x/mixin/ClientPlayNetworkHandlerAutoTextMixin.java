/*
 * Hooks the end of the network handler's method_34075 and compares the packet's entity id with the
 * local player's id. It tells AutoText of the death only when the two match.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.AutoTextModule;

import net.minecraft.class_310;
import net.minecraft.class_5892;
import net.minecraft.class_634;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** The server's death message naming the local player is AutoText's "On Death". */
@Mixin(class_634.class)
public class ClientPlayNetworkHandlerAutoTextMixin {
	@Inject(method = "method_34075", at = @At("TAIL"))
	private void x_x$notifyLocalDeath(class_5892 packet, CallbackInfo ci) {
		class_310 client = class_310.method_1551();
		AutoTextModule module = AutoTextModule.get();
		// The player is null outside a world, so it is checked before its id is read; packets
		// naming other entities do nothing.
		if (module != null && client.field_1724 != null && packet.method_34144() == client.field_1724.method_5628()) {
			module.notifyLocalDeath();
		}
	}
}
