/*
 * Base for HUD modules that draw one line of text supplied by subclasses through getDisplayText.
 * Each render builds the text box from the stored X and Y and draws an optional background, an
 * optional outline and the text at the chosen scale. It then records the on-screen box for
 * getHudBounds. setHudPosition turns a dragged box corner back into a text position by undoing the
 * padding. Bounds are only as current as the last onRender call.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.module.setting.ColorSetting;
import zenvera.x_x.module.setting.NumberSetting;
import zenvera.x_x.util.DraggableHudElement;
import zenvera.x_x.util.HudBounds;
import zenvera.x_x.util.KeyHelper;

import java.awt.Color;

import net.minecraft.class_332;

abstract class TextHudModule extends Module implements DraggableHudElement {
	private static final int BOX_PADDING = 2;

	private final NumberSetting x;
	private final NumberSetting y;
	private final NumberSetting scale = new NumberSetting("Scale", 100d, 50d, 200d, 0);
	private final ColorSetting color = new ColorSetting("Color", Color.WHITE);
	private final BooleanSetting shadow = new BooleanSetting("Text Shadow", true);
	private final BooleanSetting background = new BooleanSetting("Background", false);
	private final ColorSetting backgroundColor = new ColorSetting("Background Color",
		new Color(0, 0, 0, 128), background::getValue);
	private final BooleanSetting outline = new BooleanSetting("Outline", false);
	private final ColorSetting outlineColor = new ColorSetting("Outline Color", Color.WHITE, outline::getValue);

	private HudBounds bounds;
	private String cachedDisplayText;
	/**
	 * Width of cachedDisplayText. A value of -1 means nothing has been measured yet, so the first
	 * render always measures.
	 */
	private int cachedTextWidth = -1;

	protected TextHudModule(String name, int defaultX, int defaultY) {
		super(name, Category.HUD, KeyHelper.KEY_NONE);
		this.x = new NumberSetting("X", defaultX, 0d, 10000d, 0, () -> false);
		this.y = new NumberSetting("Y", defaultY, 0d, 10000d, 0, () -> false);
		addSetting(x);
		addSetting(y);
		addSetting(scale);
		addSetting(color);
		addSetting(shadow);
		addSetting(background);
		addSetting(backgroundColor);
		addSetting(outline);
		addSetting(outlineColor);
	}

	protected abstract String getDisplayText();

	@Override
	public void onRender(class_332 context, float tickDelta) {
		if (!isHudElementVisible() || mc.field_1690.field_1842) {
			// Clearing bounds makes getHudBounds return null while nothing is drawn, rather than
			// keeping the box from an earlier frame.
			bounds = null;
			return;
		}
		// getDisplayText must not return null, because equals is called on its result.
		String text = getDisplayText();
		int drawX = x.getValueInt();
		int drawY = y.getValueInt();
		int width;
		// The width is measured again only when the text differs from the last text.
		if (text.equals(cachedDisplayText) && cachedTextWidth >= 0) {
			width = cachedTextWidth;
		} else {
			width = mc.field_1772.method_1727(text);
			cachedDisplayText = text;
			cachedTextWidth = width;
		}
		int height = mc.field_1772.field_2000;
		boolean hasBox = background.getValue() || outline.getValue();
		// With a background or outline, the box grows by 2 on each side. Text 40 wide and 9 high
		// at X 100 gives a 44 by 13 box at 98, with the text drawn 2 in from its corner.
		int boxX = hasBox ? drawX - BOX_PADDING : drawX;
		int boxY = hasBox ? drawY - BOX_PADDING : drawY;
		int boxWidth = hasBox ? width + BOX_PADDING * 2 : width;
		int boxHeight = hasBox ? height + BOX_PADDING * 2 : height;
		int localTextX = hasBox ? (boxWidth - width) / 2 : 0;
		int localTextY = hasBox ? (boxHeight - height) / 2 : 0;
		float renderScale = scale.getValueFloat() / 100f;

		context.method_51448().method_22903();
		context.method_51448().method_46416(boxX, boxY, 0f);
		context.method_51448().method_22905(renderScale, renderScale, 1f);

		if (background.getValue()) {
			context.method_25294(0, 0, boxWidth, boxHeight, backgroundColor.getArgb());
		}
		if (outline.getValue()) {
			context.method_49601(0, 0, boxWidth, boxHeight, outlineColor.getArgb());
		}
		context.method_51433(mc.field_1772, text, localTextX, localTextY, color.getArgb(), shadow.getValue());

		context.method_51448().method_22909();

		// The position stays unscaled because scaling is applied after the move to the box corner,
		// while the size is scaled: the 44 by 13 box at scale 150 reports 66 by 20.
		bounds = new HudBounds(boxX, boxY,
			Math.max(1, Math.round(boxWidth * renderScale)),
			Math.max(1, Math.round(boxHeight * renderScale)));
	}

	@Override
	public boolean isHudElementVisible() {
		return isEnabled() && mc.field_1724 != null && mc.field_1687 != null;
	}

	@Override
	public HudBounds getHudBounds() {
		return bounds;
	}

	@Override
	public void setHudPosition(int x, int y) {
		// Adds back the padding that onRender subtracts, so dropping the box corner at 98 stores X
		// 100.
		int padding = background.getValue() || outline.getValue() ? BOX_PADDING : 0;
		this.x.setValue(x + padding);
		this.y.setValue(y + padding);
	}

	@Override
	public float getHudScalePercent() {
		return scale.getValueFloat();
	}

	@Override
	public void setHudScalePercent(float percent) {
		scale.setValue(percent);
	}
}
