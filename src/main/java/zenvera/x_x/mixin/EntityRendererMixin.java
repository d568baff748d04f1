/*
 * Hooks class_897's method_3926 label call for class_1657 entities. A HEAD and RETURN injector
 * pair brackets each call with x_x$nameOptimizerActive, which the background-argument hook and the
 * above-name path read to set a zero background color. The ModifyVariable passes the label through
 * x_x$resolveBaseLabelText and appends ping inline. When the above-name ping option is on, it
 * leaves ping out, and x_x$renderPingAboveName draws the name and ping as two lines itself and
 * cancels the original.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.NameOptimizerModule;
import zenvera.x_x.module.impl.NameTweaksModule;
import zenvera.x_x.module.impl.NickHiderModule;
import zenvera.x_x.util.CustomLPHelper;
import zenvera.x_x.util.NickHiderHelper;
import zenvera.x_x.util.PingDisplayUtil;
import zenvera.x_x.util.PlayerBadges;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_640;
import net.minecraft.class_897;
import net.minecraft.class_898;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * EntityRenderer mixin for the NameOptimizer, NameTweaks ping and NickHider features.
 * 
 * NameOptimizer: When enabled, hides the name tag background of players.
 * NickHider: When enabled, shows custom name in third-person for local player instead of real username.
 */
@Mixin(class_897.class)
public abstract class EntityRendererMixin<T extends class_1297> {
	/**
	 * The method_23168 value of this dispatcher is compared against 4096.0, and its method_24197
	 * rotation orients the above-name label.
	 */
	@Shadow
	@Final
	protected class_898 field_4676;

	/**
	 * Supplies the class_327 that both measures and draws the above-name lines.
	 */
	@Shadow
	public abstract class_327 method_3932();

	/**
	 * Set at HEAD and cleared at RETURN of method_3926, so it describes only the label currently
	 * being drawn by this renderer instance.
	 */
	@Unique
	private boolean x_x$nameOptimizerActive = false;

	/**
	 * Set flag at start of label rendering if NameOptimizer is active.
	 */
	@Inject(method = "method_3926", at = @At("HEAD"))
	private void x_x$markNameOptimizerActive(T entity, class_2561 text, class_4587 poseStack, class_4597 bufferSource, int light, CallbackInfo ci) {
		NameOptimizerModule nameOptimizer = NameOptimizerModule.get();
		this.x_x$nameOptimizerActive = entity instanceof class_1657 && nameOptimizer != null && nameOptimizer.isEnabled();
	}

	/**
	 * Reset flag at end of label rendering.
	 */
	@Inject(method = "method_3926", at = @At("RETURN"))
	private void x_x$clearNameOptimizerActive(T entity, class_2561 text, class_4587 poseStack, class_4597 bufferSource, int light, CallbackInfo ci) {
		this.x_x$nameOptimizerActive = false;
	}

	/**
	 * Force drawing of name tag background as transparent if NameOptimizer is active.
	 */
	@ModifyArg(method = "method_3926", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_327;method_30882(Lnet/minecraft/class_2561;FFIZLorg/joml/Matrix4f;Lnet/minecraft/class_4597;Lnet/minecraft/class_327$class_6415;II)I"), index = 8, require = 0)
	private int x_x$removeNameTagBackground(int originalBackgroundColor) {
		// Argument index 8 of method_30882 is the first of its two trailing ints. Replacing it
		// with 0 gives a fully transparent background. With require = 0 the mixin still applies if
		// that call is not found.
		return x_x$nameOptimizerActive ? 0 : originalBackgroundColor;
	}

	/**
	 * Render ping separately above the name if "above name" setting is enabled.
	 */
	@Inject(method = "method_3926", at = @At("HEAD"), cancellable = true)
	private void x_x$renderPingAboveName(T entity, class_2561 text, class_4587 poseStack, class_4597 bufferSource, int light, CallbackInfo ci) {
		// Draws and cancels only when every guard passes. Any earlier return lets the original run
		// with the ModifyVariable label, which leaves ping out in above-name mode.
		if (!(entity instanceof class_1657)) return;
		class_1657 player = (class_1657) entity;

		NameTweaksModule nameTweaks = NameTweaksModule.get();
		if (nameTweaks == null || !nameTweaks.isNameTagPingEnabled() || !nameTweaks.isNameTagPingAboveEnabled()) return;

		class_310 mc = class_310.method_1551();
		if (mc == null || mc.field_1772 == null) return;

		class_2561 baseText = x_x$resolveBaseLabelText(entity, player, text, mc);
		if (baseText == null || baseText.getString().isEmpty()) return;

		// -1 means there is no network handler or no list entry for this UUID.
		int ping = x_x$getPing(player, mc);
		if (ping < 0) return;

		if (!x_x$canAttachPing(baseText.getString(), player.method_5477().getString())) return;

		double distance = this.field_4676.method_23168(entity);
		// Past this value the method returns without cancelling, so the original label still
		// draws.
		if (distance > 4096.0) return;

		class_2561 pingText = x_x$createPingText(ping, nameTweaks);
		// In the first pass both lines use 0x20FFFFFF, with alpha 0x20 out of 0xFF, plus the
		// background. When seeThrough is set, a second pass redraws them at -1, which is opaque
		// white, in field_33993 with no background.
		boolean seeThrough = !entity.method_21751();
		float yOffset = entity.method_17682() + 0.5F;
		// A "deadmau5" label moves both lines by -10 font units.
		int lineYOffset = "deadmau5".equals(baseText.getString()) ? -10 : 0;

		class_327 font = method_3932();
		// Negating half the measured width centers each line on x = 0. For example, a name 40
		// units wide starts at -20.
		float mainX = -font.method_27525(baseText) / 2f;
		float pingX = -font.method_27525(pingText) / 2f;
		// The ping line sits at the module's offset relative to the name line.
		float pingY = lineYOffset + nameTweaks.getPingAboveOffset();
		float mainY = lineYOffset;

		// Every return above comes before this push, so it is always matched by the pop before
		// cancel.
		poseStack.method_22903();
		poseStack.method_46416(0.0F, yOffset, 0.0F);
		poseStack.method_22907(this.field_4676.method_24197());
		// One font unit becomes 0.025 world units, so 40 units span one, and the negative x and y
		// flip the text axes.
		poseStack.method_22905(-0.025F, -0.025F, 0.025F);

		Matrix4f matrix4f = poseStack.method_23760().method_23761();
		// The method_19343 result, scaled to 0–255, becomes the alpha byte over black. A result of
		// 0.25 gives 63, which is 0x3F000000.
		int bgColor = x_x$nameOptimizerActive ? 0 : (int)(mc.field_1690.method_19343(0.25f) * 255.0F) << 24;
		class_327.class_6415 mode = seeThrough ? class_327.class_6415.field_33994 : class_327.class_6415.field_33993;

		font.method_30882(pingText, pingX, pingY, 0x20FFFFFF, false, matrix4f, bufferSource, mode, bgColor, light);
		font.method_30882(baseText, mainX, mainY, 0x20FFFFFF, false, matrix4f, bufferSource, mode, bgColor, light);

		if (seeThrough) {
			font.method_30882(pingText, pingX, pingY, -1, false, matrix4f, bufferSource, class_327.class_6415.field_33993, 0, light);
			font.method_30882(baseText, mainX, mainY, -1, false, matrix4f, bufferSource, class_327.class_6415.field_33993, 0, light);
		}

		poseStack.method_22909();
		ci.cancel();
	}

	/**
	 * Modifies the label text to add ping.
	 */
	@ModifyVariable(method = "method_3926", at = @At("HEAD"), ordinal = 0, argsOnly = true)
	private class_2561 x_x$modifyLabelText(class_2561 text, T entity) {
		// Every class_1657 gets the resolved text even when ping is off, so nick, prefix and
		// badges apply regardless of the ping settings.
		if (!(entity instanceof class_1657)) return text;
		class_1657 player = (class_1657) entity;
		class_310 mc = class_310.method_1551();
		class_2561 baseText = x_x$resolveBaseLabelText(entity, player, text, mc);

		NameTweaksModule nameTweaks = NameTweaksModule.get();
		if (nameTweaks == null || !nameTweaks.isNameTagPingEnabled()) return baseText;

		// In above-name mode, x_x$renderPingAboveName draws the ping, so it is not appended here.
		if (nameTweaks.isNameTagPingAboveEnabled()) return baseText;

		String textString = baseText == null ? "" : baseText.getString();
		String playerName = player.method_5477().getString();
		if (!x_x$canAttachPing(textString, playerName)) return baseText;

		int ping = x_x$getPing(player, mc);
		// baseText is non-null here, because a null baseText gives "" and that fails
		// x_x$canAttachPing for a non-empty name. The "ms]" check stops a second ping being
		// appended to a label that already shows one.
		if (ping >= 0 && !textString.contains("ms]")) {
			class_2561 pingText = x_x$createPingText(ping, nameTweaks);
			return baseText.method_27661().method_10852(class_2561.method_43470(" ")).method_10852(pingText);
		}

		return baseText;
	}

	/**
	 * Builds the label in order. First, for the entity whose UUID matches field_1724, an empty or
	 * null incoming label is filled with the nick or method_5477, but only when
	 * method_31044().method_31034() is false and NameInF5 is on. Next, with NickHider on, the real
	 * name is swapped for the nick, and the swap is kept only if the visible string changed. Then
	 * the local prefix is replaced, and badges are applied to every class_1657. Filling runs first
	 * so the later steps can act on the filled-in text.
	 */
	@Unique
	private class_2561 x_x$resolveBaseLabelText(T entity, class_1657 player, class_2561 text, class_310 mc) {
		class_2561 resolvedText = text;
		NameTweaksModule nameTweaks = NameTweaksModule.get();
		NickHiderModule nick = NickHiderModule.get();

		if (mc != null && mc.field_1724 != null && entity.method_5667().equals(mc.field_1724.method_5667())
				&& !mc.field_1690.method_31044().method_31034() && nameTweaks != null && nameTweaks.isNameInF5Enabled()
				&& (resolvedText == null || resolvedText.getString().isEmpty())) {
			if (nick != null && nick.isEnabled()) {
				String customName = nick.getCustomName();
				resolvedText = customName == null || customName.isEmpty() ? player.method_5477() : class_2561.method_43470(customName);
			} else {
				resolvedText = player.method_5477();
			}
		}

		if (nick != null && nick.isEnabled() && mc != null && mc.field_1724 != null
				&& player.method_5667().equals(mc.field_1724.method_5667())) {
			String customName = nick.getCustomName();
			if (customName != null && !customName.isEmpty() && resolvedText != null) {
				String playerName = player.method_5477().getString();
				class_2561 replaced = NickHiderHelper.replacePlayerNameOnly(resolvedText, playerName, customName);
				// Only take the replacement if it actually changed the visible text
				if (!replaced.getString().equals(resolvedText.getString())) {
					resolvedText = replaced;
				}
			}
		}

		// Replace local-player prefix in the label
		if (mc != null && mc.field_1724 != null && player.method_5667().equals(mc.field_1724.method_5667())) {
			resolvedText = CustomLPHelper.replaceLocalPrefix(resolvedText);
		}

		return PlayerBadges.apply(resolvedText, player.method_5667());
	}

	/**
	 * Ping attaches only when the label contains the name and none of "❤", "HP" or "Health". For
	 * example, "Steve" passes, while "Steve 20 HP" does not. A null label, or a null or empty
	 * name, rejects.
	 */
	@Unique
	private boolean x_x$canAttachPing(String textString, String playerName) {
		if (textString == null || playerName == null || playerName.isEmpty()) return false;
		if (textString.contains("❤") || textString.contains("HP") || textString.contains("Health")) return false;
		return textString.contains(playerName);
	}

	/**
	 * Looks up the method_1562 list entry by UUID. Callers treat any negative result as no ping.
	 */
	@Unique
	private int x_x$getPing(class_1657 player, class_310 mc) {
		if (mc == null || mc.method_1562() == null) return -1;
		class_640 playerListEntry = mc.method_1562().method_2871(player.method_5667());
		return playerListEntry != null ? playerListEntry.method_2959() : -1;
	}

	@Unique
	private class_2561 x_x$createPingText(int ping, NameTweaksModule nameTweaks) {
		return PingDisplayUtil.createBracketedPing(ping, nameTweaks.isNameTagPingColourEnabled());
	}
}
