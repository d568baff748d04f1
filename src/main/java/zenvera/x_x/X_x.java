/*
 * Common Fabric entrypoint: it runs the conflicting-mod check, logs once, and holds the mod id,
 * logger and id helper shared by the rest of the code.
 */
package zenvera.x_x;

import net.fabricmc.api.ModInitializer;
import net.minecraft.class_2960;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class X_x implements ModInitializer {
	public static final String MOD_ID = "x_x";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	@Override
	public void onInitialize() {
		IncompatibleMods.crashIfPresent();
		LOGGER.info("x_x initialized");
	}

	/**
	 * Builds an identifier in the mod's own namespace from the given path.
	 */
	public static class_2960 id(String path) {
		return new class_2960(MOD_ID, path);
	}
}
