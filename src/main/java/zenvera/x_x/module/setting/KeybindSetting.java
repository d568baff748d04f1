/*
 * A setting that only records which module it belongs to and always reports the name "Key".
 */
package zenvera.x_x.module.setting;

public class KeybindSetting extends Setting {

    private final zenvera.x_x.module.Module module;

    public KeybindSetting(zenvera.x_x.module.Module module) {
        this.module = module;
    }

    public zenvera.x_x.module.Module getModule() {
        return module;
    }

    @Override
    public String getName() {
        return "Key";
    }
}
