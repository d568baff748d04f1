// Stand-in for Minecraft's Entity (class_1297): position, size, id and age, nothing simulated.
package net.minecraft;

import java.util.UUID;

public class class_1297 {
    private UUID uuid = UUID.randomUUID();
    private final class_1937 world;
    private int id;
    private double x;
    private double y;
    private double z;
    private boolean onGround;
    private boolean removed;
    private class_270 team;
    protected float width = 0.6F;
    protected float height = 1.8F;
    public int field_6012;

    public class_1297(class_1937 world) {
        this.world = world;
    }

    public UUID method_5667() {
        return uuid;
    }

    public void method_5826(UUID uuid) {
        this.uuid = uuid;
    }

    public class_270 method_5781() {
        return team;
    }

    /** Host side: the scoreboard put the entity in a team, or in none. */
    public void setScoreboardTeam(class_270 team) {
        this.team = team;
    }

    public boolean method_5805() {
        return !removed;
    }

    /** Where the entity looks: nothing here turns entities, so at yaw and pitch 0, along +Z. */
    public class_243 method_5828(float tickDelta) {
        return new class_243(0.0, 0.0, 1.0);
    }

    public int method_5628() {
        return id;
    }

    public void method_5838(int id) {
        this.id = id;
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Nothing here sneaks. */
    public boolean method_21751() {
        return false;
    }

    public float method_17682() {
        return height;
    }

    public class_1937 method_37908() {
        return world;
    }

    public boolean method_24828() {
        return onGround;
    }

    public void method_31472() {
        removed = true;
    }

    public class_238 method_5829() {
        double half = width / 2.0;
        return new class_238(x - half, y, z - half, x + half, y + height, z + half);
    }

    public class_243 method_33571() {
        return new class_243(x, y + height * 0.85F, z);
    }
}
