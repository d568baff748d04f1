/*
 * Makes list rows whose pack is a PackFolderNavigationPack act as folder links: both the click
 * hook and the toggle hook call open() on the folder and stop the original logic. Rows with any
 * other pack fall through to the original handlers unchanged.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.packfolder.PackFolderNavigationPack;

import net.minecraft.class_521;
import net.minecraft.class_5369;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_521.class_4271.class)
public abstract class PackListWidgetResourcePackEntryPackFolderMixin {
	
	@Shadow
	@Final
	class_5369.class_5371 field_19129;
	
	@Inject(method = "method_25402", at = @At("HEAD"), cancellable = true)
	private void x_x$folderRowClick(double mouseX, double mouseY, int button, CallbackInfoReturnable<Boolean> cir) {
		if (!(field_19129 instanceof PackFolderNavigationPack folder)) {
			return;
		}
		// Only button 0 opens the folder; other buttons fall through to the original click
		// handler, even on a folder row.
		if (button != 0) {
			return;
		}
		folder.open();
		cir.setReturnValue(true);
	}
	
	/** Opens the folder instead of toggling the entry. */
	@Inject(method = "method_48280", at = @At("HEAD"), cancellable = true)
	private void x_x$folderRowToggle(CallbackInfo ci) {
		if (!(field_19129 instanceof PackFolderNavigationPack folder)) {
			return;
		}
		folder.open();
		ci.cancel();
	}
	
}
