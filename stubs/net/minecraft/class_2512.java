// Stand-in for Minecraft's NbtHelper (class_2512): a profile written into NBT by its name.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public final class class_2512 {
    private class_2512() {
    }

    public static class_2487 method_10684(class_2487 compound, GameProfile profile) {
        // Writes only Name here, not Minecraft's Id and Properties.
        compound.method_10582("Name", profile.getName());
        return compound;
    }
}
