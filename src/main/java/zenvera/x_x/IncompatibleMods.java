/*
 * Stops the game from starting when any mod on a fixed list of conflicting mod ids is loaded.
 * crashIfPresent asks the Fabric loader about each listed id and collects a line for every one it
 * finds. If the list of found mods is not empty, it throws an unchecked exception whose message
 * names each mod with its version and page. It keeps no state between calls, so the several
 * entrypoints that call it all get the same result.
 */
package zenvera.x_x;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;

/**
 * Abort the game when known-conflicting client mods are installed.
 */
public final class IncompatibleMods {
	/**
	 * One conflicting mod. The id is what the loader is queried with; the name and URL only appear
	 * in the error text.
	 */
	private record BannedMod(String modId, String displayName, String modrinthUrl) {}

    /**
     * Order here sets the order of the lines in the error message.
     */
    private static final List<BannedMod> BANNED = List.of(
            new BannedMod("recursiveresources", "Recursive Resources", "https://modrinth.com/mod/recursiveresources"),
            new BannedMod("csr", "CSR", "https://modrinth.com/mod/csr")
    );

    private IncompatibleMods() {}

    public static void crashIfPresent() {
        FabricLoader loader = FabricLoader.getInstance();
        List<String> found = new ArrayList<>();
        for (BannedMod banned : BANNED) {
            if (!loader.isModLoaded(banned.modId())) {
                continue;
            }
            // Falls back to "?" if no container comes back even though the id reported as loaded.
            String version = loader.getModContainer(banned.modId())
                    .map(ModContainer::getMetadata)
                    .map(meta -> meta.getVersion().getFriendlyString())
                    .orElse("?");
            found.add(banned.displayName() + " (" + banned.modId() + " " + version + ") — " + banned.modrinthUrl());
        }
        // Returns with no side effects when nothing conflicts, so startup goes on.
        if (found.isEmpty()) {
            return;
        }
        String message = """
                x_x cannot run with these mods installed (they conflict and will bug/crash):

                %s

                Remove them from your mods folder, then launch again.
                """.formatted(String.join("\n", found));
        // trim drops the trailing newline the text block ends with.
        throw new RuntimeException(message.trim());
    }
}
