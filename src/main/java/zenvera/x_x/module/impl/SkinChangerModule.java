/*
 * Keeps the selected custom skin id and pushes it to CustomSkins, reloading client resources only
 * when a signature of the effective state changes. The signature combines whether an override
 * applies, the id and the skin file's modification time, so editing the chosen PNG also triggers a
 * reload. onDisable clears the override and reloads at once. invalidateAppliedSkinPackState makes
 * the next applySkinOverride run in full.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.setting.StringSetting;
import zenvera.x_x.util.CustomSkins;
import zenvera.x_x.util.KeyHelper;

import java.nio.file.Files;
import java.nio.file.Path;

public final class SkinChangerModule extends Module {

	public static final String DEFAULT_SKIN_ID = "default";

	private static SkinChangerModule instance;

	/**
	 * Signature of the last applied state. Null means nothing is recorded, so the next
	 * applySkinOverride never skips.
	 */
	private transient String lastSkinPackSignature = null;

	private final StringSetting selectedSkinId = new StringSetting("selectedSkinId", DEFAULT_SKIN_ID, 64, () -> false);

	public SkinChangerModule() {
		super("SkinChanger", Category.PLAYER, KeyHelper.KEY_NONE);
		instance = this;
		collectSettings();
	}

	public static SkinChangerModule get() {
		return instance;
	}

	public void invalidateAppliedSkinPackState() {
		lastSkinPackSignature = null;
	}

	public String getSelectedSkinId() {
		String id = selectedSkinId.getValue();
		return id == null || id.isEmpty() ? DEFAULT_SKIN_ID : id;
	}

	public void setSelectedSkinId(String skinId) {
		selectedSkinId.setValue(skinId == null || skinId.isEmpty() ? DEFAULT_SKIN_ID : skinId);
		applySkinOverride();
	}

	public void applySkinOverride() {
		String sig = computeSkinPackSignature();
		if (sig.equals(lastSkinPackSignature)) {
			return;
		}
		if (isEnabled() && !DEFAULT_SKIN_ID.equals(getSelectedSkinId())) {
			CustomSkins.applyOverride(getSelectedSkinId());
		} else {
			CustomSkins.clearOverride();
		}
		// When no override applies and there is no active pack skin file, the reload is skipped
		// unless the previous signature starts with 1|, meaning a custom skin was applied and must
		// now be dropped. An exception in this check falls through to a reload.
		if (!isEnabled() || DEFAULT_SKIN_ID.equals(getSelectedSkinId())) {
			try {
				if (!Files.isRegularFile(CustomSkins.getActivePackSkinPath())) {
					boolean droppingCustomSkin = lastSkinPackSignature != null && lastSkinPackSignature.startsWith("1|");
					if (!droppingCustomSkin) {
						lastSkinPackSignature = sig;
						return;
					}
				}
			} catch (Exception ignored) {
			}
		}
		CustomSkins.reloadClientResources();
		lastSkinPackSignature = sig;
	}

	private String computeSkinPackSignature() {
		String selected = getSelectedSkinId();
		if (isEnabled() && !DEFAULT_SKIN_ID.equals(selected)) {
			// -1 marks a missing variant file and -2 a failed lookup.
			long mtime = -1L;
			try {
				Path path = CustomSkins.getVariantsDir().resolve(selected + ".png");
				if (Files.isRegularFile(path)) {
					mtime = Files.getLastModifiedTime(path).toMillis();
				}
			} catch (Exception ignored) {
				mtime = -2L;
			}
			return "1|" + selected + "|" + mtime;
		}
		return "0|" + selected + "|-1";
	}

	@Override
	protected void onEnable() {
		applySkinOverride();
	}

	@Override
	protected void onDisable() {
		lastSkinPackSignature = null;
		CustomSkins.clearOverride();
		CustomSkins.reloadClientResources();
		lastSkinPackSignature = computeSkinPackSignature();
	}
}
