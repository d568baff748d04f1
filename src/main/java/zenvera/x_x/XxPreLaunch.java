package zenvera.x_x;

import net.fabricmc.loader.api.entrypoint.PreLaunchEntrypoint;

/**
 * Fabric PreLaunch entrypoint — incompatible mods trigger a crash before Minecraft finishes starting.
 */
public final class XxPreLaunch implements PreLaunchEntrypoint {
	@Override
	public void onPreLaunch() {
		// The earliest of the three checks. onInitialize and onInitializeClient repeat it.
		IncompatibleMods.crashIfPresent();
	}
}
