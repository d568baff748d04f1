/*
 * Applies the selected cape through CustomCapes and reloads client resources only when a cape file
 * is present or was present in the active pack. A signature built from the enabled state, the
 * selected id and the source modification time lets applyCapeOverride skip work when none of these
 * changed. Choosing a cape or enabling the module clears the signature to force a new apply.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.config.ConfigManager;
import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.setting.StringSetting;
import zenvera.x_x.util.CustomCapes;
import zenvera.x_x.util.KeyHelper;

import java.nio.file.Files;

public final class CapesModule extends Module {
    public static final String DEFAULT_CAPE_ID = "default";

    private static CapesModule instance;

    private final StringSetting selectedCapeId = new StringSetting(
            "selectedCapeId",
            DEFAULT_CAPE_ID,
            255,
            () -> false
    );

    private transient String lastAppliedSignature;

    public CapesModule() {
        super("Capes", Category.PLAYER, KeyHelper.KEY_NONE);
        instance = this;
        collectSettings();
    }

    public static CapesModule get() {
        return instance;
    }

    public String getSelectedCapeId() {
        String id = selectedCapeId.getValue();
        // A null or empty id reads as the default cape.
        return id == null || id.isEmpty() ? DEFAULT_CAPE_ID : id;
    }

    public void setSelectedCapeId(String capeId) {
        selectedCapeId.setValue(capeId == null || capeId.isEmpty() ? DEFAULT_CAPE_ID : capeId);
        ConfigManager.markDirty();
        invalidateAppliedCapeState();
        applyCapeOverride();
    }

    public boolean hasCustomCapeSelected() {
        String id = getSelectedCapeId();
        if (DEFAULT_CAPE_ID.equals(id)) {
            return false;
        }
        return CustomCapes.resolveVariantPath(id) != null;
    }

    public void invalidateAppliedCapeState() {
        lastAppliedSignature = null;
    }

    public void applyCapeOverride() {
        String signature = computeSignature();
        // A matching signature means nothing changed; a newer source file changes the signature
        // and triggers a reapply.
        if (signature.equals(lastAppliedSignature)) {
            return;
        }

        boolean hadCustomCape = Files.isRegularFile(CustomCapes.getActivePackCapePath());
        boolean applied = false;
        if (isEnabled() && hasCustomCapeSelected()) {
            applied = CustomCapes.applyOverride(getSelectedCapeId());
        } else {
            CustomCapes.clearOverride();
        }
        boolean hasCustomCape = Files.isRegularFile(CustomCapes.getActivePackCapePath());
        // Resources are reloaded if a cape file existed before or after the change, or if the
        // override reported success, so staying without a cape does not reload.
        if (hadCustomCape || hasCustomCape || applied) {
            CustomCapes.reloadClientResources();
        }

        lastAppliedSignature = signature;
    }

    @Override
    protected void onEnable() {
        invalidateAppliedCapeState();
        applyCapeOverride();
    }

    @Override
    protected void onDisable() {
        lastAppliedSignature = null;
        boolean hadCustomCape = Files.isRegularFile(CustomCapes.getActivePackCapePath());
        CustomCapes.clearOverride();
        if (hadCustomCape) {
            CustomCapes.reloadClientResources();
        }
        // Stored after clearing, so a later applyCapeOverride call with nothing changed does
        // nothing.
        lastAppliedSignature = computeSignature();
    }

    private String computeSignature() {
        // "0|" marks that no custom cape applies, while "3|" adds CustomCapes.sourceModifiedTime
        // so edits to the cape file produce a new signature.
        String selected = getSelectedCapeId();
        if (!isEnabled() || DEFAULT_CAPE_ID.equals(selected)) {
            return "0|" + selected;
        }
        return "3|" + selected + "|" + CustomCapes.sourceModifiedTime(selected);
    }
}
