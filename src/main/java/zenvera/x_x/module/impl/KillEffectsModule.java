/*
 * Holds the kill effect style choice and the TNT tuning settings, reached through a static
 * instance that the constructor sets. tick forwards to KillEffectsUtil. The TNT settings are
 * conditioned on the TNT style being chosen, and explosion time also requires sound-only to be
 * off.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.module.setting.ModeSetting;
import zenvera.x_x.module.setting.NumberSetting;
import zenvera.x_x.util.KeyHelper;
import zenvera.x_x.util.KillEffectsUtil;

public final class KillEffectsModule extends zenvera.x_x.module.Module {
    public static final String STYLE_TOTEM = "Totem";
    public static final String STYLE_ARMOR_STAND = "Armor Stand";
    public static final String STYLE_TNT = "TNT";
    public static final String STYLE_ANVIL = "Anvil";

    /**
     * Holds the last constructed module; it is null until the constructor runs.
     */
    private static KillEffectsModule instance;

    private final ModeSetting style = new ModeSetting("Style", STYLE_TOTEM, STYLE_ARMOR_STAND, STYLE_TNT, STYLE_ANVIL);
    private final BooleanSetting tntSoundOnly = new BooleanSetting("Sound Only", false, this::isTntKillEffect);
    private final NumberSetting tntExplosionTime = new NumberSetting(
            "Explosion Time (Seconds)", 4.0, 0.1, 4.0, 1, 0.1,
            () -> this.isTntKillEffect() && !this.isTntSoundOnly());
    private final NumberSetting tntParticleSize = new NumberSetting(
            "Particle Size", 100.0, 30.0, 300.0, 0, this::isTntKillEffect);

    public KillEffectsModule() {
        super("KillEffects", Category.MISC, KeyHelper.KEY_NONE);
        instance = this;
        collectSettings();
    }

    public static KillEffectsModule get() {
        return instance;
    }

    public static void tick() {
        KillEffectsUtil.tick();
    }

    public boolean isArmorStandKillEffect() {
        // The style checks ignore case. Totem has no predicate of its own and is the default mode.
        return STYLE_ARMOR_STAND.equalsIgnoreCase(this.style.getMode());
    }

    public boolean isTntKillEffect() {
        return STYLE_TNT.equalsIgnoreCase(this.style.getMode());
    }

    public boolean isTntSoundOnly() {
        return this.tntSoundOnly.getValue();
    }

    public int getTntFuseTicks() {
        // Converts seconds to ticks at 20 per second, with a minimum of 1. 4.0 gives 80, 0.1 gives
        // 2, and 0.02 rounds to 0 and becomes 1.
        return Math.max(1, Math.round(this.tntExplosionTime.getValueFloat() * 20.0F));
    }

    public float getTntParticleScaleFactor() {
        double percent = this.tntParticleSize.getValue();
        // A non-positive percent falls back to 1.0. Other values are clamped to 30–300 and divided
        // by 100, so 150 gives 1.5 and 500 gives 3.0.
        if (percent <= 0.0) {
            return 1.0F;
        }
        return (float) (Math.max(30.0, Math.min(300.0, percent)) / 100.0);
    }

    public boolean isAnvilKillEffect() {
        return STYLE_ANVIL.equalsIgnoreCase(this.style.getMode());
    }
}
