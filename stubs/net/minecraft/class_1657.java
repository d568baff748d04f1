// Stand-in for Minecraft's PlayerEntity (class_1657).
package net.minecraft;

public class class_1657 extends class_1309 {
    private boolean spectator;
    private double attackSpeed = 4.0;

    public class_1657(class_1937 world) {
        super(world);
    }

    /** Host side: the attack speed that the held item's attributes give. */
    public void setAttackSpeed(double attackSpeed) {
        this.attackSpeed = attackSpeed;
    }

    public float method_7279() {
        return (float) (1.0 / attackSpeed * 20.0);
    }

    public boolean method_7325() {
        return spectator;
    }
}
