/*
 * Holds name tag tweak options: ping on the tag, ping colouring, ping above the name with an
 * offset, and the name in F5. They are reached through a static instance. Each is* getter also
 * requires the module to be enabled, so turning the module off reports every option as off while
 * the stored choices stay unchanged.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.module.setting.NumberSetting;
import zenvera.x_x.util.KeyHelper;

public final class NameTweaksModule extends zenvera.x_x.module.Module {
    private static NameTweaksModule instance;
    private final BooleanSetting nameTagPing = new BooleanSetting("Name Tag Ping", false);
    private final BooleanSetting nameTagPingColour = new BooleanSetting("Ping Colour", false);
    private final BooleanSetting nameTagPingAbove = new BooleanSetting("Ping Above Name", false);
    /**
     * The offset ranges from -30 to 0 in steps of 1. Its condition needs both the ping and
     * ping-above toggles on.
     */
    private final NumberSetting pingAboveOffset = new NumberSetting(
            "Ping Offset", -10.0, -30.0, 0.0, 0, 1.0, () -> this.nameTagPing.getValue() && this.nameTagPingAbove.getValue());
    private final BooleanSetting nameInF5 = new BooleanSetting("Name In F5", false);

    public NameTweaksModule() {
        super("NameTweaks", Category.PLAYER, KeyHelper.KEY_NONE);
        instance = this;
        this.collectSettings();
    }

    public static NameTweaksModule get() {
        return instance;
    }

    public boolean isNameTagPingEnabled() {
        return this.isEnabled() && this.nameTagPing.getValue();
    }

    public boolean isNameTagPingColourEnabled() {
        return this.isEnabled() && this.nameTagPingColour.getValue();
    }

    public boolean isNameTagPingAboveEnabled() {
        return this.isEnabled() && this.nameTagPingAbove.getValue();
    }

    /**
     * Unlike the is* getters, this returns the offset whether or not the module is enabled.
     */
    public float getPingAboveOffset() {
        return this.pingAboveOffset.getValueFloat();
    }

    public boolean isNameInF5Enabled() {
        return this.isEnabled() && this.nameInF5.getValue();
    }
}
