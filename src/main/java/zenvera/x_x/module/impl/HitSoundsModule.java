/*
 * Maps the chosen hit sound mode to a resource pack id and reapplies client resources only when a
 * signature of the enabled flag and pack id changes. Enable, disable and every tick all call the
 * same sync method, and it does nothing while the signature is unchanged.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.setting.ModeSetting;
import zenvera.x_x.util.HitSoundsResources;
import zenvera.x_x.util.KeyHelper;

public final class HitSoundsModule extends Module {

    private static HitSoundsModule instance;

    private final ModeSetting sound;

    /**
     * An empty string never equals a computed signature, which always starts with "v5|", so the
     * first sync always applies.
     */
    private String lastResourceApplySignature = "";

    public HitSoundsModule() {
        super("HitSounds", Category.MISC, KeyHelper.KEY_NONE);
        sound = new ModeSetting("Sound", "Default", "Flop", "Clap");
        instance = this;
        collectSettings();
    }

    public static HitSoundsModule get() {
        return instance;
    }

    public String getSoundMode() {
        return sound.getMode();
    }

    public String getActivePackId() {
        if (!isEnabled()) {
            return null;
        }
        // "Flop" and "Clap" are the options offered, and the other listed names map to the same
        // ids. "Default", and any name not listed, gives null.
        return switch (sound.getMode()) {
            case "Flop", "Thud", "Bonk", "Sound 1" -> "sound1";
            case "Clap", "Sound 2" -> "sound2";
            default -> null;
        };
    }

    public void syncHitSoundResourcesIfNeeded() {
        final String sig = computeResourceSignature();
        if (sig.equals(lastResourceApplySignature)) {
            return;
        }
        // Apply runs before reload, and the signature is stored only after both return. If either
        // throws, the old signature is kept and the next call tries again.
        HitSoundsResources.apply(getActivePackId());
        HitSoundsResources.reloadClientResources();
        lastResourceApplySignature = sig;
    }

    public void invalidateAppliedResourceState() {
        // Resetting to the empty string forces the next sync to apply and reload even when nothing
        // changed.
        lastResourceApplySignature = "";
    }

    private String computeResourceSignature() {
        final String pack = getActivePackId();
        // Enabled with "Clap" gives "v5|1|sound2". Disabled gives "v5|0|default", because
        // getActivePackId returns null whenever the module is off.
        return "v5|" + (isEnabled() ? "1" : "0") + "|" + (pack == null ? "default" : pack);
    }

    @Override
    protected void onEnable() {
        syncHitSoundResourcesIfNeeded();
    }

    @Override
    protected void onDisable() {
        syncHitSoundResourcesIfNeeded();
    }

    @Override
    public void onTick() {
        syncHitSoundResourcesIfNeeded();
    }
}
