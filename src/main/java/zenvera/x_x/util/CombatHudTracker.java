/*
 * Keeps a process-wide hit combo and the distance of the latest hit. noteAttack records each hit,
 * and getCombo and hasReach clear expired state when read rather than on a timer.
 */
package zenvera.x_x.util;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_3966;

public final class CombatHudTracker {
	private static int combo;
	private static long lastHitTime;
	private static double lastReach;
	private static boolean hasReach;

	private CombatHudTracker() {
	}

	public static void noteAttack(class_1657 player, class_1297 target) {
		if (player == null || target == null) {
			return;
		}

		combo++;
		lastHitTime = System.currentTimeMillis();

		class_310 client = class_310.method_1551();
		class_243 hitPos = null;
		// Uses the client's current entity hit point when that hit is on this target. Otherwise a
		// point is built per axis from the eye coordinate and the target box's bounds on that
		// axis.
		if (client.field_1765 instanceof class_3966 hit && hit.method_17782() == target) {
			hitPos = hit.method_17784();
		}

		if (hitPos == null) {
			class_243 eye = player.method_33571();
			class_238 box = target.method_5829();
			hitPos = new class_243(
				class_3532.method_15350(eye.field_1352, box.field_1323, box.field_1320),
				class_3532.method_15350(eye.field_1351, box.field_1322, box.field_1325),
				class_3532.method_15350(eye.field_1350, box.field_1321, box.field_1324)
			);
		}

		lastReach = player.method_33571().method_1022(hitPos);
		hasReach = true;
	}

	public static int getCombo(long timeoutMs) {
		// Example: with a 2000 ms timeout and the last hit 2500 ms ago, the combo resets and 0 is
		// returned.
		if (combo > 0 && System.currentTimeMillis() - lastHitTime > timeoutMs) {
			resetCombo();
		}

		return combo;
	}

	public static void resetCombo() {
		combo = 0;
		lastHitTime = 0L;
		hasReach = false;
	}

	public static boolean hasReach(long timeoutMs) {
		// Expiry clears only the flag, so getLastReach still returns the old distance.
		if (hasReach && lastHitTime > 0L && System.currentTimeMillis() - lastHitTime > timeoutMs) {
			hasReach = false;
		}

		return hasReach;
	}

	public static double getLastReach() {
		return lastReach;
	}
}
