// Stand-in for Minecraft's PlayerEntity (class_1657): its profile and its attack cooldown.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_1657 extends class_1309 {
    private final GameProfile gameProfile;
    private boolean spectator;
    private double attackSpeed = 4.0;
    /** Ticks since the player last attacked or switched items; the host's ticks count it up. */
    public int field_6273;

    /** Offline, a player is named "Player". */
    public class_1657(class_1937 world) {
        super(world);
        this.gameProfile = new GameProfile(method_5667(), "Player");
        setAttributeValue(class_5134.field_23721, 1.0);
    }

    /** A player from its profile, whose id the entity takes. */
    public class_1657(class_1937 world, GameProfile profile) {
        super(world);
        this.gameProfile = profile;
        method_5826(profile.getId());
        setAttributeValue(class_5134.field_23721, 1.0);
    }

    /** Host side: the attack speed that the held item's attributes give. */
    public void setAttackSpeed(double attackSpeed) {
        this.attackSpeed = attackSpeed;
    }

    public float method_7279() {
        return (float) (1.0 / attackSpeed * 20.0);
    }

    public float method_7261(float baseTime) {
        return (float) class_3532.method_15350((field_6273 + baseTime) / method_7279(), 0.0, 1.0);
    }

    /** The attack's damage and effects are the server's to work out: printed, not simulated. */
    public void method_7324(class_1297 target) {
        System.out.println("attack> entity " + target.method_5628());
    }

    public void method_7350() {
        field_6273 = 0;
    }

    public GameProfile method_7334() {
        return gameProfile;
    }

    public class_2561 method_5477() {
        return class_2561.method_43470(gameProfile.getName());
    }

    /**
     * Always false in this stub, since nothing sets spectator; in Minecraft the player's game mode
     * decides.
     */
    public boolean method_7325() {
        return spectator;
    }
}
