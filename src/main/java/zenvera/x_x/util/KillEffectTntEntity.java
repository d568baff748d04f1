/*
 * A client TNT entity that calls KillEffectTntUtil.playVisualExplosion exactly once, when its
 * method_6969 value crosses from above zero to zero or below during a tick in a world with
 * field_9236 set.
 */
package zenvera.x_x.util;

import net.minecraft.class_1297;
import net.minecraft.class_1541;
import net.minecraft.class_638;

import org.jetbrains.annotations.Nullable;

public final class KillEffectTntEntity extends class_1541 {
    private boolean explosionPlayed;

    public KillEffectTntEntity(class_638 world, double x, double y, double z) {
        super(world, x, y, z, null);
    }

    @Override
    public void method_5773() {
        // Read before the superclass tick so a crossing within this tick can be detected;
        // explosionPlayed then blocks any second call.
        int fuseBeforeTick = method_6969();
        super.method_5773();

        if (!explosionPlayed
                && method_37908().field_9236
                && fuseBeforeTick > 0
                && method_6969() <= 0) {
            explosionPlayed = true;
            KillEffectTntUtil.playVisualExplosion(this);
        }
    }

    public boolean method_5863() {
        return false;
    }

    public boolean method_5732() {
        return false;
    }

    @Nullable
    public class_1297 method_24921() {
        return super.method_6970();
    }
}
