package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.NickHiderModule;
import zenvera.x_x.module.impl.ScoreboardModule;
import zenvera.x_x.util.CustomLPHelper;
import zenvera.x_x.util.NickHiderHelper;
import zenvera.x_x.util.RoundedRectRenderer;
import zenvera.x_x.util.ScoreboardTracker;

import net.minecraft.class_1921;
import net.minecraft.class_2561;
import net.minecraft.class_266;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_329.class)
public abstract class ScoreboardMixin {
    /**
     * Static, so shared by all instances; cleared at the head of each pass and grown by the fill
     * redirect.
     */
    @Unique
    private static int x_x$trackedScoreboardWidth = 0;
    @Unique
    private int x_x$scoreboardFillCount = 0;
    /**
     * Sentinels that the first fill's y1 and y2 always replace.
     */
    @Unique
    private int x_x$scoreboardMinY = Integer.MAX_VALUE;
    @Unique
    private int x_x$scoreboardMaxY = Integer.MIN_VALUE;
    @Unique
    private boolean x_x$nickHiderActive = false;
    @Unique
    private String x_x$nickPlayerName = null;
    @Unique
    private String x_x$nickCustomName = null;
    @Unique
    private boolean x_x$scoreboardNoBackground = false;
    @Unique
    private boolean x_x$scoreboardRounded = false;
    @Unique
    private boolean x_x$scoreboardHideNumbers = false;
    @Unique
    private boolean x_x$scoreboardTextShadow = false;
    @Unique
    private boolean x_x$scoreboardTranslated = false;
    /**
     * Bounds from the last finished pass, which the head handler needs before this pass draws
     * anything. Zero width or height means none recorded yet.
     */
    @Unique
    private int x_x$previousScoreboardX = 0;
    @Unique
    private int x_x$previousScoreboardY = 0;
    @Unique
    private int x_x$previousScoreboardWidth = 0;
    @Unique
    private int x_x$previousScoreboardHeight = 0;
    /**
     * Set from the first fill's color each pass; the rounded background uses it on the next pass.
     */
    @Unique
    private int x_x$previousBackgroundColor = 0x4D000000;

    /**
     * Scoreboard setup: visibility, offset/scale, style flags and nick hider state
     */
    @Inject(method = "method_1757", at = @At("HEAD"), cancellable = true)
    private void x_x$hideScoreboard(class_332 context, class_266 objective, CallbackInfo ci) {
        // Reset before the possible cancel below, so trackers never carry bounds from an earlier
        // pass.
        x_x$scoreboardFillCount = 0;
        x_x$scoreboardMinY = Integer.MAX_VALUE;
        x_x$scoreboardMaxY = Integer.MIN_VALUE;

        // Reset tracker
        ScoreboardTracker.reset();
        x_x$trackedScoreboardWidth = 0;
        // Default 0 until the first fill sets the top Y
        ScoreboardTracker.setTopY(0);

        ScoreboardModule scoreboard = ScoreboardModule.get();

        // Hide the scoreboard entirely when it is not shown
        if (scoreboard != null && scoreboard.isEnabled() && !scoreboard.isShown()) {
            // Cancelling also skips the TAIL handler, so nothing may be pushed before this point.
            ci.cancel();
            return;
        }

        // Apply transformations if scoreboard is enabled
        boolean hasOffset = scoreboard != null && scoreboard.isEnabled() &&
                (scoreboard.getXOffset() != 0 || scoreboard.getYOffset() != 0);
        float scaleFactor = (scoreboard != null && scoreboard.isEnabled()) ? scoreboard.getScaleFactor() : 1.0f;
        // A scale within 0.001 of 1 counts as none, so rounding noise causes no extra push.
        boolean hasScale = scaleFactor != 1.0f && Math.abs(scaleFactor - 1.0f) > 0.001f;

        x_x$scoreboardTranslated = hasOffset || hasScale;
        // The TAIL handler pops only when this flag is set, keeping push and pop paired. The
        // scoreboard is non-null here since either flag needs it enabled.
        if (x_x$scoreboardTranslated) {
            context.method_51448().method_22903();
            // Apply offset first
            context.method_51448().method_46416(scoreboard.getXOffset(), scoreboard.getYOffset(), 0);
            // Scale around the top-left corner of the previous frame's scoreboard
            if (hasScale && x_x$previousScoreboardWidth > 0 && x_x$previousScoreboardHeight > 0) {
                // Translate, scale, translate back: with a corner at (100, 40) and factor 2, that
                // corner stays at (100, 40) and other points double their distance from it.
                context.method_51448().method_46416(x_x$previousScoreboardX, x_x$previousScoreboardY, 0);
                context.method_51448().method_22905(scaleFactor, scaleFactor, 1.0f);
                context.method_51448().method_46416(-x_x$previousScoreboardX, -x_x$previousScoreboardY, 0);
            } else if (hasScale) {
                // No valid dimensions from the last frame yet: scale from the origin
                context.method_51448().method_22905(scaleFactor, scaleFactor, 1.0f);
            }
        }

        x_x$scoreboardNoBackground = scoreboard != null && scoreboard.isEnabled() && scoreboard.isNoBackground();
        x_x$scoreboardRounded = scoreboard != null && scoreboard.isEnabled() && scoreboard.isRounded();
        x_x$scoreboardHideNumbers = scoreboard != null && scoreboard.isEnabled() && !scoreboard.isShowNumbers();
        x_x$scoreboardTextShadow = scoreboard != null && scoreboard.isEnabled() && scoreboard.isTextShadow();

        // Draw rounded background if enabled (using previous frame's dimensions since they're calculated during render)
        if (x_x$scoreboardRounded && !x_x$scoreboardNoBackground &&
                x_x$previousScoreboardWidth > 0 && x_x$previousScoreboardHeight > 0) {
            // Drawn before the rows so text lands on top; the fill redirect drops the plain
            // rectangles while rounding is on.
            int radius = 6;
            RoundedRectRenderer.draw(context,
                    x_x$previousScoreboardX, x_x$previousScoreboardY,
                    x_x$previousScoreboardWidth, x_x$previousScoreboardHeight,
                    radius, x_x$previousBackgroundColor);
        }

        // Nick hider: remember the player name and its replacement for this render pass
        NickHiderModule nickHider = NickHiderModule.get();
        if (nickHider != null && nickHider.isEnabled()) {
            String customName = nickHider.getCustomName();
            if (customName != null && !customName.isEmpty()) {
                class_746 player = class_310.method_1551().field_1724;
                if (player != null) {
                    // Returning keeps this state for the pass; every other path falls through to
                    // clearing it.
                    x_x$nickHiderActive = true;
                    x_x$nickPlayerName = player.method_5477().getString();
                    x_x$nickCustomName = customName;
                    return;
                }
            }
        }

        x_x$nickHiderActive = false;
        x_x$nickPlayerName = null;
        x_x$nickCustomName = null;
    }

    /**
     * Reset transformations after scoreboard rendering
     */
    @Inject(method = "method_1757", at = @At("TAIL"))
    private void x_x$onScoreboardRenderEnd(class_332 context, class_266 objective, CallbackInfo ci) {
        // Update previous frame values from tracker (dimensions are calculated during render)
        if (ScoreboardTracker.hasBounds()) {
            // Only when the tracker reports bounds; otherwise last pass's values stay.
            x_x$previousScoreboardX = ScoreboardTracker.getScoreboardX();
            x_x$previousScoreboardY = ScoreboardTracker.getMinY();
            x_x$previousScoreboardWidth = ScoreboardTracker.getScoreboardWidth();
            // Spans from the topmost y1 to the bottommost y2 across all fills of the pass.
            x_x$previousScoreboardHeight = ScoreboardTracker.getMaxY() - ScoreboardTracker.getMinY();
        }

        if (x_x$scoreboardTranslated) {
            context.method_51448().method_22909();
            x_x$scoreboardTranslated = false;
        }
        x_x$nickHiderActive = false;
        x_x$nickPlayerName = null;
        x_x$nickCustomName = null;
    }

    /**
     * Scoreboard background with noBackground, rounded, and tracking support
     */
    @Redirect(method = "method_1757", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_332;method_25294(IIIII)V"))
    private void x_x$redirectScoreboardFill(class_332 context, int x1, int y1, int x2, int y2, int color) {
        // Post-increment, so the first fill of a pass sees 0.
        int fillCount = x_x$scoreboardFillCount++;
        if (fillCount == 0) {
            x_x$previousBackgroundColor = color;
        }
        // Track the widest background seen in this pass
        int currentWidth = x2 - x1;
        // Zero means nothing tracked yet, so the first width is always taken, whatever its value.
        if (x_x$trackedScoreboardWidth == 0 || currentWidth > x_x$trackedScoreboardWidth) {
            x_x$trackedScoreboardWidth = currentWidth;
            ScoreboardTracker.setTrackedWidth(x_x$trackedScoreboardWidth);
        }
        // The first background rect gives the scoreboard's top Y
        if (fillCount == 0) {
            ScoreboardTracker.setTopY(y1);
        }

        // Fill may be invoked multiple times. Keep the true top-left region.
        if (y1 < x_x$scoreboardMinY) {
            // X and width come from the fill with the smallest y1, not from the widest one.
            x_x$scoreboardMinY = y1;
            ScoreboardTracker.setScoreboardX(x1);
            ScoreboardTracker.setScoreboardWidth(x2 - x1);
            ScoreboardTracker.setMinY(y1);
        }
        if (y2 > x_x$scoreboardMaxY) {
            x_x$scoreboardMaxY = y2;
            ScoreboardTracker.setMaxY(y2);
        }

        if (x_x$scoreboardNoBackground) {
            // Clears the alpha byte: 0x4D000000 becomes 0x00000000, a fully transparent fill.
            color = color & 0xFFFFFF;
        }

        // Returns only after tracking, so bounds are still recorded for the next pass's rounded
        // background.
        if (x_x$scoreboardRounded) {
            // Rounded background is drawn at head; block MC's fill so we don't draw on top
            return;
        }

        class_1921 layer = class_1921.method_51784();
        context.method_51739(layer, x1, y1, x2, y2, color);
    }

    /**
     * Scoreboard text with number hiding, text shadow, and nick hider support
     */
    @Redirect(method = "method_1757", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_332;method_51439(Lnet/minecraft/class_327;Lnet/minecraft/class_2561;IIIZ)I"))
    private int x_x$redirectScoreboardText(class_332 context, class_327 textRenderer, class_2561 text, int x, int y, int color, boolean shadow) {
        String textString = text.getString();

        // Hide numbers if enabled (check if text contains only numbers)
        if (x_x$scoreboardHideNumbers && x_x$isNumericScore(textString)) {
            // Returns 0 in place of the draw call's result, and nothing is drawn.
            return 0;
        }

        // Nick hider: replace only the player name with the custom name
        if (x_x$nickHiderActive && textString.contains(x_x$nickPlayerName)) {
            text = NickHiderHelper.replacePlayerNameOnly(text, x_x$nickPlayerName, x_x$nickCustomName);
        }

        // Applied to every line, after the nick replacement.
        text = CustomLPHelper.replaceLocalPrefix(text);

        // Shadow can be added but never removed; the caller's flag still applies.
        return context.method_51439(textRenderer, text, x, y, color, x_x$scoreboardTextShadow || shadow);
    }

    /**
     * String variant of the text redirect above, with the same filters in the same order.
     */
    @Redirect(method = "method_1757", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_332;method_51433(Lnet/minecraft/class_327;Ljava/lang/String;IIIZ)I"))
    private int x_x$redirectScoreboardTextString(class_332 context, class_327 textRenderer, String text, int x, int y, int color, boolean shadow) {
        // Hide numbers if enabled
        if (x_x$scoreboardHideNumbers && x_x$isNumericScore(text)) {
            return 0;
        }

        // Nick hider: replace only the player name with the custom name
        if (x_x$nickHiderActive && text.contains(x_x$nickPlayerName)) {
            text = NickHiderHelper.replacePlayerNameInString(text, x_x$nickPlayerName, x_x$nickCustomName);
        }

        text = CustomLPHelper.replaceLocalPrefix(text);

        return context.method_51433(textRenderer, text, x, y, color, x_x$scoreboardTextShadow || shadow);
    }

    /**
     * Check if a string represents a numeric score (only digits, potentially with minus sign)
     */
    @Unique
    private static boolean x_x$isNumericScore(String text) {
        // Examples: "§c12" and " -5" count; "-", "§c" and "1.5" do not.
        if (text == null || text.isEmpty()) return false;

        int i = 0;
        int len = text.length();

        // Skip color codes and whitespace at start
        while (i < len) {
            char c = text.charAt(i);
            // A trailing § with nothing after it is not skipped and later fails the digit check.
            if (c == '\u00A7' && i + 1 < len) {
                i += 2; // Skip color code
            } else if (c == ' ' || c == '\t') {
                i++;
            } else {
                break;
            }
        }

        if (i >= len) return false;

        // Check if rest is all digits (or digits with minus sign)
        int start = i;
        if (text.charAt(i) == '-') {
            i++;
        }

        if (i >= len) return false;

        for (; i < len; i++) {
            char c = text.charAt(i);
            if (c == '\u00A7' && i + 1 < len) {
                // Together with the loop's own increment this skips the § and its code character.
                i++; // Skip color code
            } else if (c >= '0' && c <= '9') {
                // Digit, continue
            } else {
                return false; // Not a pure number
            }
        }

        return i > start;
    }
}
