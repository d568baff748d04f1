/*
 * Checks the client's start-up against a loader started on a temporary game directory: which
 * entrypoints the mod declares, that a first run on an empty directory creates its files, that
 * state saved when the client stops is read back by a second run, and that banned mod jars make
 * the start fail. Each test calls FabricLoaderImpl.start on gameDir before the private start,
 * which runs whichever loader FabricLoaderImpl.get returns.
 */
package zenvera.x_x;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import zenvera.x_x.client.XxClient;
import zenvera.x_x.module.ModuleManager;
import zenvera.x_x.module.impl.ClockModule;
import zenvera.x_x.module.impl.FpsModule;
import zenvera.x_x.module.setting.NumberSetting;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.fabricmc.loader.api.entrypoint.PreLaunchEntrypoint;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import org.junit.jupiter.api.io.TempDir;

class StartTest {
    @TempDir
    Path gameDir;

    /**
     * Writes mods/<id>.jar holding only a fabric.mod.json with the id and version, so the jar
     * declares no entrypoints; the mods directory is created first because the temporary directory
     * starts empty.
     */
    private void installMod(String id, String version) throws IOException {
        Files.createDirectories(gameDir.resolve("mods"));
        try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(gameDir.resolve("mods/" + id + ".jar")))) {
            jar.putNextEntry(new ZipEntry("fabric.mod.json"));
            jar.write(("{\"schemaVersion\":1,\"id\":\"" + id + "\",\"version\":\"" + version + "\"}").getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Runs preLaunch before main, as the launcher does; the client entrypoint is left to
     * ClientRun.
     */
    private static void start() {
        FabricLoaderImpl loader = FabricLoaderImpl.get();
        loader.getEntrypoints("preLaunch", PreLaunchEntrypoint.class).forEach(PreLaunchEntrypoint::onPreLaunch);
        loader.getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
    }

    @Test
    void startRunsTheEntrypointsOfFabricModJsonBesideAnUnrelatedMod() throws IOException {
        // The unrelated jar must add nothing, so each entrypoint list below holds exactly one
        // class of this mod.
        installMod("sodium", "0.5.3");
        FabricLoaderImpl loader = FabricLoaderImpl.start(gameDir);
        assertEquals(List.of(XxPreLaunch.class), loader.getEntrypoints("preLaunch", PreLaunchEntrypoint.class).stream().map(Object::getClass).toList());
        assertEquals(List.of(X_x.class), loader.getEntrypoints("main", ModInitializer.class).stream().map(Object::getClass).toList());
        assertEquals(List.of(XxClient.class), loader.getEntrypoints("client", ClientModInitializer.class).stream().map(Object::getClass).toList());
        // Passes only if neither preLaunch nor main throws while an unrelated mod is installed.
        start();
    }

    @Test
    void theClientStartsInAnEmptyGameDirectoryAndWhatAQuitSavesComesBackAtTheNextStart() {
        ClientRun run = ClientRun.start(gameDir);
        // ClientRun.start ran the client entrypoint, which registered the modules and wrote the
        // resource pack into the empty directory.
        assertEquals(56, ModuleManager.INSTANCE.getModules().size());
        assertTrue(Files.isRegularFile(gameDir.resolve("config/x_x/resource_pack/pack.mcmeta")));
        FpsModule.get().enable();
        MixinMerge.<NumberSetting>setting(FpsModule.get(), "X").setValue(100);
        ClockModule.get().setKeySilently(GLFW.GLFW_KEY_K);
        // Firing CLIENT_STOPPING, as a quit does, writes settings.json.
        ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(run.client);
        assertTrue(Files.isRegularFile(gameDir.resolve("config/x_x/settings.json")));

        // The second start clears the module list and the event listeners before rerunning the
        // entrypoints, so the enabled flag, the X value of 100 and the K binding can only come
        // from the file.
        ClientRun.start(gameDir);
        assertTrue(FpsModule.get().isEnabled());
        assertEquals(100, MixinMerge.<NumberSetting>setting(FpsModule.get(), "X").getValue());
        assertEquals(GLFW.GLFW_KEY_K, ClockModule.get().getKey());
    }

    @Test
    void bannedModsAbortTheStartNamingEachWithItsLink() throws IOException {
        installMod("csr", "1.2");
        // A new loader start is needed so the jar just installed is seen; the abort surfaces from
        // preLaunch or main as a RuntimeException whose message names the mod's display name, id,
        // version and link.
        FabricLoaderImpl.start(gameDir);
        String message = assertThrows(RuntimeException.class, StartTest::start).getMessage();
        assertTrue(message.contains("CSR (csr 1.2) — https://modrinth.com/mod/csr"), message);
        assertFalse(message.contains("Recursive Resources"), message);

        installMod("recursiveresources", "2.4.0");
        // With both jars installed the message lists every banned mod found, not just the first.
        FabricLoaderImpl.start(gameDir);
        message = assertThrows(RuntimeException.class, StartTest::start).getMessage();
        assertTrue(message.contains("CSR (csr 1.2)"), message);
        assertTrue(message.contains("Recursive Resources (recursiveresources 2.4.0) — https://modrinth.com/mod/recursiveresources"), message);
    }
}
