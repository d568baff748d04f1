/*
 * Holds one particle effect per thread between set and clear. isEnchantedHit is true only when the
 * stored effect is the same object as class_2398.field_11208.
 */
package zenvera.x_x.util;

import net.minecraft.class_2394;
import net.minecraft.class_2398;

public final class CritParticleContext {
	private static final ThreadLocal<class_2394> CURRENT = new ThreadLocal<>();

	private CritParticleContext() {
	}

	public static void set(class_2394 effect) {
		CURRENT.set(effect);
	}

	public static void clear() {
		if (CURRENT.get() != null) {
			CURRENT.remove();
		}
	}

	public static boolean isEnchantedHit() {
		return CURRENT.get() == class_2398.field_11208;
	}
}
