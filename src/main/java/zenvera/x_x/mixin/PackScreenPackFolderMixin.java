/*
 * Adds a search box to the class_5375 screen and filters the entries streamed into its field_25472
 * list. Each init clears the browse and search state. It also wires the box so every text change
 * stores the query and reruns method_29680 through PackScreenRefreshInvoker. HEAD and TAIL hooks
 * bracket each method_29673 call and park its widget argument in a ThreadLocal, so the forEach
 * redirect can tell which widget is being filled.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.packfolder.PackFolderBrowseLogic;
import zenvera.x_x.packfolder.PackFolderBrowseState;
import zenvera.x_x.packfolder.PackSearchState;

import java.util.function.Consumer;
import java.util.stream.Stream;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_342;
import net.minecraft.class_521;
import net.minecraft.class_5369;
import net.minecraft.class_5375;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_5375.class)
public class PackScreenPackFolderMixin {
	
	/** Widget being filled by the current {@code method_29673} call. */
	@Unique
	private static final ThreadLocal<class_521> x_x$packListWidget = new ThreadLocal<>();
	
	@Unique
	private class_342 x_x$searchField;
	
	@Inject(method = "method_25426", at = @At("TAIL"))
	private void x_x$resetPackFolderBrowse(CallbackInfo ci) {
		PackFolderBrowseState.reset();
		PackSearchState.reset();
		
		class_310 client = class_310.method_1551();
		x_x$searchField = new class_342(client.field_1772, 8, 8, 130, 16, class_2561.method_43470("Search"));
		x_x$searchField.method_47404(class_2561.method_43470("Search packs..."));
		x_x$searchField.method_1863(query -> {
			PackSearchState.setQuery(query);
			((PackScreenRefreshInvoker) this).x_x$invokePackRefresh();
		});
		((ScreenInvoker) this).x_x$addDrawableChild(x_x$searchField);
	}
	
	@Shadow
	private class_521 field_25472;
	
	@Inject(method = "method_29673", at = @At("HEAD"))
	private void x_x$captureWidget(class_521 widget, Stream<class_5369.class_5371> packs, CallbackInfo ci) {
		// The redirect only receives the stream and consumer, so the widget argument is stashed
		// here for it to compare.
		x_x$packListWidget.set(widget);
	}
	
	@Inject(method = "method_29673", at = @At("TAIL"))
	private void x_x$releaseWidget(class_521 widget, Stream<class_5369.class_5371> packs, CallbackInfo ci) {
		// Removing the value keeps a stale widget from matching on a later call on the same
		// thread.
		x_x$packListWidget.remove();
	}
	
	/** Filters the entries only when the available-packs widget is being filled. */
	@Redirect(method = "method_29673", at = @At(value = "INVOKE", target = "Ljava/util/stream/Stream;forEach(Ljava/util/function/Consumer;)V"))
	private void x_x$filterAvailableStream(Stream<class_5369.class_5371> stream, Consumer<class_5369.class_5371> action) {
		class_521 widget = x_x$packListWidget.get();
		// Any widget other than field_25472 gets the stream unfiltered, just as the original call
		// would.
		if (widget != field_25472) {
			stream.forEach(action);
			return;
		}
		PackFolderBrowseLogic.forEachFiltered((class_5375) (Object) this, stream, action);
	}
	
}
