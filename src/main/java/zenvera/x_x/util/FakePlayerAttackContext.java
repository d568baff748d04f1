package zenvera.x_x.util;

import net.minecraft.class_1294;
import net.minecraft.class_1657;
import net.minecraft.class_3414;
import net.minecraft.class_3417;

/**
 * The attack on a fake player as vanilla's PlayerEntity.attack would see it, taken at the start of the attack: the
 * cooldown is reset before the hit is simulated. It is kept until both the attack has returned and the hit has used it,
 * whichever comes last.
 */
public final class FakePlayerAttackContext {
    private static Attack captured;
    private static int holders;

    private FakePlayerAttackContext() {
    }

    public static void captureAttack(class_1657 player) {
        captured = of(player);
        // Two holders: clear() when the attack returns and use() when the hit is simulated; in
        // either order the second frees the capture.
        holders = 2;
    }

    public static void clear() {
        release();
    }

    /** The captured attack, or, without one, the attacker as it is now. */
    static Attack use(class_1657 player) {
        // Without a capture the cooldown is read as it is now, which may already be reset.
        Attack attack = captured != null ? captured : of(player);
        release();
        return attack;
    }

    private static void release() {
        // With no holders left this does nothing, so extra clears change nothing.
        if (holders > 0 && --holders == 0) {
            captured = null;
        }
    }

    private static Attack of(class_1657 player) {
        float cooldown = player.method_7261(0.5F);
        boolean strong = cooldown > 0.9F;
        boolean sprinting = player.method_5624();
        boolean crit = strong && player.field_6017 > 0.0F && !player.method_24828() && !player.method_6101()
                && !player.method_5799() && !player.method_6059(class_1294.field_5919) && !player.method_5765() && !sprinting;
        // Sound priority: crit, then a strong sprinting hit, then strong, then any other.
        class_3414 sound = crit ? class_3417.field_15016
                : sprinting && strong ? class_3417.field_15015.comp_349()
                : strong ? class_3417.field_14840 : class_3417.field_14625;
        return new Attack(cooldown, crit, sound);
    }

    record Attack(float cooldown, boolean crit, class_3414 sound) {
    }
}
