package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.NameTweaksModule;
import zenvera.x_x.module.impl.NoDeathAnimationModule;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_922;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_922.class)
public abstract class LivingEntityRendererMixin<T extends class_1309> {
	
	// prevents the model from being drawn on dead entities while noDeathAnimation is active
	@Inject(method = "method_4054", at = @At("HEAD"), cancellable = true)
	private void x_x$hideDeadEntity(T livingEntity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light, CallbackInfo ci) {
		// Entities without a client world always render normally.
		if (livingEntity.method_37908() == null || !livingEntity.method_37908().method_8608())
			return;
		if (livingEntity.method_5805()) // alive: render normally
			return;
		
		NoDeathAnimationModule module = NoDeathAnimationModule.get();
		if (module != null && module.isEnabled())
			ci.cancel();
	}
	
	// forces the name plate to render for the local player in F5 when nameInF5 is enabled
	@Inject(method = "method_4055", at = @At("HEAD"), cancellable = true)
	private void x_x$forceLabelInF5(T livingEntity, CallbackInfoReturnable<Boolean> cir) {
		if (!(livingEntity instanceof class_1657))
			return;
		
		class_310 client = class_310.method_1551();
		// The null guards cover label checks made before a world is joined.
		if (client == null || client.field_1724 == null)
			return;
		
		// only affect F5 views
		if (client.field_1690.method_31044().method_31034())
			return;
		
		// only affect the local player, not other players
		if (!livingEntity.method_5667().equals(client.field_1724.method_5667()))
			return;
		
		NameTweaksModule module = NameTweaksModule.get();
		// This hook only ever forces true; with the module off, the vanilla decision stands.
		if (module != null && module.isNameInF5Enabled())
			cir.setReturnValue(true);
	}
	
}
