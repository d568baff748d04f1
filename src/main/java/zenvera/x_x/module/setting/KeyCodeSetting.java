/*
 * A named setting holding one key code, which starts at the given default and which clear resets
 * to KeyHelper.KEY_NONE.
 */
package zenvera.x_x.module.setting;

import zenvera.x_x.util.KeyHelper;

public class KeyCodeSetting extends Setting {

    private final String name;
    private int key;

    public KeyCodeSetting(String name, int defaultKey) {
        this.name = name;
        this.key = defaultKey;
    }

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    /**
     * Sets the key to KeyHelper.KEY_NONE, the value the modules in this code pass as their default
     * when they have no key bound.
     */
    public void clear() {
        this.key = KeyHelper.KEY_NONE;
    }

    @Override
    public String getName() {
        return name;
    }
}
