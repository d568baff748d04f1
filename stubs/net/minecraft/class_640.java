// Stand-in for Minecraft's PlayerListEntry (class_640): a player in the server's list and the name it shows.
package net.minecraft;

public class class_640 {
    private class_2561 displayName;

    /** Host side: the server sent a display name for the player. */
    public void setDisplayName(class_2561 displayName) {
        this.displayName = displayName;
    }

    public class_2561 method_2971() {
        return displayName;
    }
}
