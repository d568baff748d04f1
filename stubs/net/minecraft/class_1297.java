// Stand-in for Minecraft's Entity (class_1297): position, rotation, size, id, age and flags, nothing simulated.
package net.minecraft;

import java.util.UUID;

public class class_1297 {
    private UUID uuid = UUID.randomUUID();
    private final class_1937 world;
    /**
     * Every entity starts with id 0 until method_5838 sets one. The game gives each new entity the
     * next number from a shared counter instead.
     */
    private int id;
    private double x;
    private double y;
    private double z;
    private float yaw;
    private float pitch;
    private class_243 velocity = class_243.field_1353;
    private boolean onGround;
    private boolean sprinting;
    private boolean noGravity;
    private boolean customNameVisible;
    private boolean invulnerable;
    private class_5529 removalReason;
    private class_270 team;
    protected float width = 0.6F;
    protected float height = 1.8F;
    public int field_6012;
    public double field_6014;
    public double field_6036;
    public double field_5969;
    public double field_6038;
    public double field_5971;
    public double field_5989;
    public float field_5982;
    public float field_6004;
    public boolean field_6037;
    public float field_6017;
    public boolean field_5960;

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
        return removalReason == null;
    }

    public boolean method_31481() {
        return removalReason != null;
    }

    public void method_31745(class_5529 reason) {
        this.removalReason = reason;
    }

    public void method_31472() {
        method_31745(class_5529.field_26999);
    }

    /** Where the entity looks, from its yaw and pitch. */
    public class_243 method_5828(float tickDelta) {
        // tickDelta is ignored, so this always uses the current yaw and pitch. The game blends the
        // previous and current angles by tickDelta when it is below 1.
        double yawRadians = Math.toRadians(yaw);
        double pitchRadians = Math.toRadians(pitch);
        return new class_243(-Math.sin(yawRadians) * Math.cos(pitchRadians), -Math.sin(pitchRadians), Math.cos(yawRadians) * Math.cos(pitchRadians));
    }

    public float method_36454() {
        return yaw;
    }

    public void method_36456(float yaw) {
        this.yaw = yaw;
    }

    public void method_36457(float pitch) {
        this.pitch = pitch;
    }

    public float method_43078() {
        // This returns the body yaw. The game's plain entity returns 0 here, and its living entity
        // returns the head yaw.
        return yaw;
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

    public class_243 method_19538() {
        return new class_243(x, y, z);
    }

    public void method_5814(double x, double y, double z) {
        method_23327(x, y, z);
    }

    public void method_23327(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public class_243 method_18798() {
        return velocity;
    }

    public void method_18799(class_243 velocity) {
        this.velocity = velocity;
    }

    public float method_17681() {
        return width;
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

    public void method_24830(boolean onGround) {
        this.onGround = onGround;
    }

    public boolean method_5624() {
        return sprinting;
    }

    public void method_5728(boolean sprinting) {
        this.sprinting = sprinting;
    }

    /** No water and no vehicles here. */
    public boolean method_5799() {
        return false;
    }

    public boolean method_5765() {
        return false;
    }

    public void method_5875(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public void method_5880(boolean customNameVisible) {
        this.customNameVisible = customNameVisible;
    }

    public void method_5684(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public void method_5773() {
    }

    /** An entity status from the server; nothing here plays one. */
    public void method_5711(byte status) {
    }

    public class_238 method_5829() {
        double half = width / 2.0;
        return new class_238(x - half, y, z - half, x + half, y + height, z + half);
    }

    public class_243 method_33571() {
        return new class_243(x, y + height * 0.85F, z);
    }

    public enum class_5529 {
        field_26999
    }
}
