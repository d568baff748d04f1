// Stand-in for Minecraft's PlayerListEntry (class_640): a player in the server's list, the name it shows and its latency.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_640 {
    private final GameProfile profile;
    private class_2561 displayName;
    private int latency;

    public class_640(GameProfile profile) {
        this.profile = profile;
    }

    /** Host side: the server sent a display name for the player. */
    public void setDisplayName(class_2561 displayName) {
        this.displayName = displayName;
    }

    /** Host side: the server sent the player's latency. */
    public void setLatency(int latency) {
        this.latency = latency;
    }

    public GameProfile method_2966() {
        return profile;
    }

    public class_2561 method_2971() {
        return displayName;
    }

    public int method_2959() {
        return latency;
    }
}
