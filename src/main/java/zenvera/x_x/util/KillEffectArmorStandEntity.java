/*
 * A client-side armor stand pinned to an anchor position and yaw. The constructor sets its display
 * flags and neutral poses, and every position, rotation and tick path writes the anchor back, so
 * incoming updates cannot move or turn it. method_5643 hands removal to KillEffectArmorStandUtil
 * instead of applying the damage amount.
 */
package zenvera.x_x.util;

import zenvera.x_x.mixin.ArmorStandEntityInvoker;

import net.minecraft.class_1282;
import net.minecraft.class_1531;
import net.minecraft.class_2379;
import net.minecraft.class_243;
import net.minecraft.class_3532;
import net.minecraft.class_638;

public final class KillEffectArmorStandEntity extends class_1531 {
    private double anchorX;
    private double anchorY;
    private double anchorZ;
    private float anchorYaw;

    public KillEffectArmorStandEntity(class_638 world, double x, double y, double z, float yaw) {
        super(world, x, y, z);

        // The invoker cast reaches setters that are not exposed on the class itself.
        ArmorStandEntityInvoker invoker = (ArmorStandEntityInvoker) (Object) this;
        invoker.x_x$setSmall(true);
        invoker.x_x$setShowArms(true);
        invoker.x_x$setMarker(false);

        method_5875(true);
        method_5880(false);
        method_5684(true);
        field_5960 = false;

        class_2379 neutral = new class_2379(0f, 0f, 0f);
        method_6927(neutral);
        method_6919(neutral);

        setAnchor(x, y, z, yaw);
    }

    public void setAnchor(double x, double y, double z, float yaw) {
        this.anchorX = x;
        this.anchorY = y;
        this.anchorZ = z;
        // Yaw is normalised by method_15393 before storage, so every later snap reuses that same
        // value.
        this.anchorYaw = class_3532.method_15393(yaw);
        snapToAnchor();
    }

    private void snapToAnchor() {
        // Alongside method_23327, six coordinate fields are written with the anchor so none of
        // them keeps an older position.
        method_23327(this.anchorX, this.anchorY, this.anchorZ);
        field_6014 = this.anchorX;
        field_6036 = this.anchorY;
        field_5969 = this.anchorZ;
        field_6038 = this.anchorX;
        field_5971 = this.anchorY;
        field_5989 = this.anchorZ;

        method_36456(this.anchorYaw);
        method_36457(0f);
        field_5982 = this.anchorYaw;
        field_6004 = 0f;
        field_6283 = this.anchorYaw;
        field_6220 = this.anchorYaw;
        field_6241 = this.anchorYaw;
        field_6259 = this.anchorYaw;

        method_18799(class_243.field_1353);
        field_6037 = false;
        field_6017 = 0f;
    }

    // rotation setters ignore the requested value and keep the anchor yaw
    @Override
    public void method_36456(float yaw) {
        super.method_36456(this.anchorYaw);
        field_5982 = this.anchorYaw;
    }

    @Override
    public void method_5636(float bodyYaw) {
        super.method_5636(this.anchorYaw);
        field_6220 = this.anchorYaw;
        field_6241 = this.anchorYaw;
        field_6259 = this.anchorYaw;
    }

    @Override
    public void method_5847(float headYaw) {
        super.method_5847(this.anchorYaw);
        field_6259 = this.anchorYaw;
    }

    /**
     * Position arguments are ignored; the stand jumps back to its anchor.
     */
    public void method_43391(double x, double y, double z) {
        snapToAnchor();
    }

    public void method_5759(
            double x,
            double y,
            double z,
            float yaw,
            float pitch,
            int interpolationSteps,
            boolean interpolate
    ) {
        // Same for this overload: coordinates, yaw, pitch and interpolation settings are all
        // dropped.
        snapToAnchor();
    }

    @Override
    public void method_5773() {
        // In a world with field_9236 set the normal tick is skipped entirely; only the age counter
        // advances and the stand is re-snapped.
        if (method_37908() != null && method_37908().field_9236) {
            field_6012++;
            snapToAnchor();
            return;
        }
        super.method_5773();
    }

    public boolean method_5643(class_1282 source, float amount) {
        // A hit on a tracked stand removes it and reports true; every other case returns false
        // without calling the superclass, so the amount is never applied.
        if (method_37908() != null && method_37908().field_9236 && KillEffectArmorStandUtil.isKillEffectStand(this)) {
            KillEffectArmorStandUtil.removeStand(this);
            return true;
        }
        return false;
    }

    public boolean method_5732() {
        return true;
    }
}
