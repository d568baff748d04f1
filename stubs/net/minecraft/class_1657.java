// Stand-in for Minecraft's PlayerEntity (class_1657).
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_1657 extends class_1309 {
    private final GameProfile gameProfile;
    private boolean spectator;
    private double attackSpeed = 4.0;

    /** Offline, a player is named "Player". */
    public class_1657(class_1937 world) {
        super(world);
        this.gameProfile = new GameProfile(method_5667(), "Player");
    }

    /** A player from its profile, whose id the entity takes. */
    public class_1657(class_1937 world, GameProfile profile) {
        super(world);
        this.gameProfile = profile;
        method_5826(profile.getId());
    }

    /** Host side: the attack speed that the held item's attributes give. */
    public void setAttackSpeed(double attackSpeed) {
        this.attackSpeed = attackSpeed;
    }

    public float method_7279() {
        return (float) (1.0 / attackSpeed * 20.0);
    }

    public GameProfile method_7334() {
        return gameProfile;
    }

    public class_2561 method_5477() {
        return class_2561.method_43470(gameProfile.getName());
    }

    public boolean method_7325() {
        return spectator;
    }
}
