/*
 * Changes three parts of class_355: each entry's text, a width constant in method_1919, and how
 * each entry's latency is drawn. Only the entry whose profile id equals field_1724's method_5667
 * goes through the nick hider and CustomLPHelper; then every entry goes through PlayerBadges.
 * While TabPingModule is on, the column constant rises from 13 to 40 and method_1923 draws the
 * latency as text instead of running its own body.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.NickHiderModule;
import zenvera.x_x.module.impl.TabPingModule;
import zenvera.x_x.util.CustomLPHelper;
import zenvera.x_x.util.NickHiderHelper;
import zenvera.x_x.util.PingDisplayUtil;
import zenvera.x_x.util.PlayerBadges;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_355;
import net.minecraft.class_640;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_355.class)
public abstract class PlayerListHudMixin {
	
	@Shadow @Final private class_310 field_2155;
	
	// apply prefix/badges to all entries, and replace name only on the local player when nickHider is on
	@Inject(method = "method_1918", at = @At("RETURN"), cancellable = true)
	private void x_x$modifyTabListName(class_640 entry, CallbackInfoReturnable<class_2561> cir) {
		class_2561 current = cir.getReturnValue();
		// A null result is left as is, so no badge or prefix is added to it.
		if (current == null) return;
		
		class_310 mc = class_310.method_1551();
		// nick hider and custom prefix: only on the local player entry
		if (mc != null && mc.field_1724 != null && entry.method_2966().getId().equals(mc.field_1724.method_5667())) {
			NickHiderModule nickHider = NickHiderModule.get();
			if (nickHider != null && nickHider.isEnabled()) {
				String customName = nickHider.getCustomName();
				if (customName != null && !customName.isEmpty()) {
					String playerName = mc.field_1724.method_5477().getString();
					class_2561 replaced = NickHiderHelper.replacePlayerNameOnly(current, playerName, customName);
					// The replacement is kept only if its text differs, so an entry where
					// playerName is not found keeps its original object.
					if (!replaced.getString().equals(current.getString()))
						current = replaced;
				}
			}
			// Runs whether or not the nick hider changed the text, so the prefix change applies to
			// the local entry in every case.
			current = CustomLPHelper.replaceLocalPrefix(current);
		}
		
		current = PlayerBadges.apply(current, entry.method_2966().getId());
		
		cir.setReturnValue(current);
	}
	
	// widen the latency column when tabPing is on so the text fits
	@ModifyConstant(method = "method_1919", constant = @Constant(intValue = 13))
	private int x_x$widenLatencyColumn(int original) {
		TabPingModule tabPing = TabPingModule.get();
		// Without an ordinal this replaces every int constant 13 in method_1919, not one
		// particular use.
		return (tabPing != null && tabPing.isEnabled()) ? 40 : original;
	}
	
	// replace the default signal-bar renderer with a "Xms" text label
	@Inject(method = "method_1923", at = @At("HEAD"), cancellable = true)
	private void x_x$renderPingText(class_332 context, int width, int x, int y, class_640 entry, CallbackInfo ci) {
		TabPingModule tabPing = TabPingModule.get();
		if (tabPing == null || !tabPing.isEnabled()) return;
		
		int latency = entry.method_2959();
		String text = latency + "ms";
		// Grey is the fallback when colouring is off or the formatting yields no RGB value.
		int color = 0xFFA0A0A0;
		
		if (tabPing.isColourEnabled()) {
			class_124 formatting = PingDisplayUtil.getPingColor(latency);
			Integer rgb = formatting.method_532();
			// OR-ing with 0xFF000000 forces the top byte to full opacity: 0x55FF55 becomes
			// 0xFF55FF55.
			if (rgb != null) color = 0xFF000000 | rgb;
		}
		
		int textWidth = field_2155.field_1772.method_1727(text);
		// Right-aligns the text in the column: x 100, width 40 and text width 25 give drawX 115.
		int drawX = x + width - textWidth;
		
		context.method_51433(field_2155.field_1772, text, drawX, y, color, true);
		ci.cancel();
	}
	
}
