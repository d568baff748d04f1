/*
 * A client-side player entity that is pinned to an anchor position and orientation and takes melee
 * hits that are worked out on the client. applyClientHit takes the attack from
 * FakePlayerAttackContext and turns attack damage, cooldown, sharpness and crit into damage. It
 * then applies a ten-tick hurt cooldown and armor reduction, and finally lowers health, kills the
 * entity or uses a held totem. The hurt-cooldown end and the last damage taken are kept in fields
 * across hits.
 */
package zenvera.x_x.util;

import com.mojang.authlib.GameProfile;

import net.minecraft.class_1268;
import net.minecraft.class_1657;
import net.minecraft.class_1802;
import net.minecraft.class_1799;
import net.minecraft.class_1890;
import net.minecraft.class_1893;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_5134;
import net.minecraft.class_638;
import net.minecraft.class_745;

/** A client-only player to hit: held where it was put, it takes on the client the hits a server would deal. */
public class FakePlayerEntity extends class_745 {
    private boolean spawnedWithTotem;
    private double anchorX;
    private double anchorY;
    private double anchorZ;
    private float anchorYaw;
    private float anchorPitch;
    /**
     * Stays 0 until the first full hit, so any first hit at a non-negative world time counts as a
     * full hit.
     */
    private long hurtCooldownEnd;
    private float lastDamageTaken;

    public FakePlayerEntity(class_638 world, GameProfile profile) {
        super(world, profile);
    }

    public void setSpawnedWithTotem(boolean spawnedWithTotem) {
        this.spawnedWithTotem = spawnedWithTotem;
    }

    public boolean wasSpawnedWithTotem() {
        return this.spawnedWithTotem;
    }

    public void setAnchor(double x, double y, double z, float yaw, float pitch) {
        this.anchorX = x;
        this.anchorY = y;
        this.anchorZ = z;
        this.anchorYaw = yaw;
        this.anchorPitch = pitch;
        snapToAnchor();
    }

    public void snapToAnchor() {
        method_23327(this.anchorX, this.anchorY, this.anchorZ);
        // The same anchor values are written into each of these position and rotation fields, and
        // velocity is set to zero, so nothing carries over from before.
        field_6014 = this.anchorX;
        field_6036 = this.anchorY;
        field_5969 = this.anchorZ;
        field_6038 = this.anchorX;
        field_5971 = this.anchorY;
        field_5989 = this.anchorZ;

        method_36456(this.anchorYaw);
        method_36457(this.anchorPitch);
        field_5982 = this.anchorYaw;
        field_6004 = this.anchorPitch;
        field_6283 = this.anchorYaw;
        field_6220 = this.anchorYaw;
        field_6241 = this.anchorYaw;
        field_6259 = this.anchorYaw;

        method_18799(class_243.field_1353);
    }

    /** The melee hit vanilla's PlayerEntity.attack and LivingEntity.damage would deal, simulated here. */
    public void applyClientHit(class_1657 attacker) {
        // The attack is taken before the alive check, so the captured attack is released even when
        // the hit is ignored.
        FakePlayerAttackContext.Attack attack = FakePlayerAttackContext.use(attacker);
        if (!method_5805() || !(method_37908() instanceof class_638 world)) {
            return;
        }

        float cooldown = attack.cooldown();
        // With attack damage 7 at cooldown 0.5: 7 × (0.2 + 0.25 × 0.8) = 2.8; at full cooldown the
        // result is 7.
        float damage = (float) attacker.method_26825(class_5134.field_23721) * (0.2F + cooldown * cooldown * 0.8F);
        int sharpness = class_1890.method_8225(class_1893.field_9118, attacker.method_6047());
        // Sharpness III gives 0.5 × 3 + 0.5 = 2, scaled by cooldown. It is added after the crit
        // multiplier, so it is never multiplied by 1.5.
        float enchantmentBonus = (sharpness > 0 ? 0.5F * sharpness + 0.5F : 0.0F) * cooldown;
        if (attack.crit()) {
            damage *= 1.5F;
        }
        damage += enchantmentBonus;

        world.method_8486(method_23317(), method_23318(), method_23321(), attack.sound(), class_3419.field_15248, 1.0F, 1.0F, false);
        // LivingEntity.damage's hurt cooldown: within 10 ticks of a full hit, a hit deals only what exceeds the last one
        boolean hurt = world.method_8510() >= hurtCooldownEnd;
        // A 6 hit followed by an 8 hit within 10 ticks deals 2. A further 6 hit deals nothing and
        // leaves lastDamageTaken at 8.
        if (!hurt && damage <= lastDamageTaken) {
            return;
        }
        float dealt = hurt ? damage : damage - lastDamageTaken;
        lastDamageTaken = damage;

        float armor = (float) method_26825(class_5134.field_23724);
        float toughness = (float) method_26825(class_5134.field_23725);
        // Armor 20, toughness 0 and 8 damage: 20 − 8/2 = 16, which lies within [4, 20], so 8 × (1
        // − 16/25) = 2.88 is dealt.
        float reduction = class_3532.method_15363(armor - dealt / (2.0F + toughness / 4.0F), armor * 0.2F, 20.0F);
        dealt *= 1.0F - reduction / 25.0F;

        if (hurt) {
            // Only a full hit restarts the cooldown, so partial hits cannot extend it.
            hurtCooldownEnd = world.method_8510() + 10;
            world.method_8486(method_23317(), method_23318(), method_23321(), class_3417.field_15115, class_3419.field_15248, 1.0F, 1.0F, false);
            field_6235 = 10;
            field_6254 = 10;
        }

        float health = method_6032() - dealt;
        if (health > 0.0F) {
            method_6033(health);
            return;
        }

        // The main hand is checked before the offhand; the totem is removed from whichever hand
        // holds it, and health is set to 1.
        class_1268 totemHand = method_6047().method_31574(class_1802.field_8288) ? class_1268.field_5808
                : method_6079().method_31574(class_1802.field_8288) ? class_1268.field_5810 : null;
        if (totemHand == null) {
            method_6033(0.0F);
            method_5711((byte) 3);
            return;
        }

        method_6122(totemHand, class_1799.field_8037);
        method_6033(1.0F);
        class_310.method_1551().field_1713.method_3051(this, class_2398.field_11220, 30);
        world.method_8486(method_23317(), method_23318(), method_23321(), class_3417.field_14931, class_3419.field_15248, 1.0F, 1.0F, false);
    }
}
