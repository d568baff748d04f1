/*
 * Replaces the identifier returned by class_1007's method_4216 with
 * CustomSkins.getCustomSkinIdentifier(). This happens only when the player matches the client's
 * field_1724 and SkinChangerModule is enabled with a selected id other than "default". Any failed
 * check returns without setting a value, so the original result is kept.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.SkinChangerModule;
import zenvera.x_x.util.CustomSkins;

import net.minecraft.class_1007;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_742;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1007.class)
public class PlayerEntityRendererSkinMixin {
	
	@Inject(
			method = "method_4216(Lnet/minecraft/class_742;)Lnet/minecraft/class_2960;",
			at = @At("HEAD"),
			cancellable = true
	)
	private void x_x$overrideLocalPlayerSkin(class_742 player, CallbackInfoReturnable<class_2960> cir) {
		class_310 client = class_310.method_1551();
		if (client == null || client.field_1724 == null)
			return;
		
		// Matching on method_5667 values rather than object identity accepts any class_742 whose
		// id equals the local one.
		if (!player.method_5667().equals(client.field_1724.method_5667()))
			return;
		
		SkinChangerModule module = SkinChangerModule.get();
		if (module == null || !module.isEnabled())
			return;
		
		if ("default".equals(module.getSelectedSkinId()))
			return;
		
		cir.setReturnValue(CustomSkins.getCustomSkinIdentifier());
	}
	
}
