// Stand-in for Minecraft's NbtHelper (class_2512): what x_x writes into NBT.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public final class class_2512 {
    private class_2512() {
    }

    public static class_2487 method_10684(class_2487 compound, GameProfile profile) {
        compound.values.put("Name", profile.getName());
        compound.values.put("Id", profile.getId());
        return compound;
    }
}
