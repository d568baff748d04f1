// Stand-in for Minecraft's MinecraftClient (class_310): the client's world, player, screen, task queue, framebuffer and resource packs.
package net.minecraft;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import net.fabricmc.fabric.api.resource.IdentifiableResourceReloadListener;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;

public class class_310 implements Executor {
    private static class_310 instance;

    private final Thread thread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final class_1041 window = new class_1041();
    private final class_4599 bufferBuilders = new class_4599();
    private final class_1060 textureManager = new class_1060();
    private final class_276 framebuffer = new class_276();
    private final class_4074 statusEffectSprites = new class_4074();
    private final class_898 entityRenderDispatcher = new class_898();
    private final List<class_3262> resourcePacks = new ArrayList<>();
    private final class_3300 resourceManager = id -> {
        for (int i = resourcePacks.size() - 1; i >= 0; i--) {
            class_7367<InputStream> supplier = resourcePacks.get(i).method_14405(class_3264.field_14188, id);
            if (supplier != null) {
                return Optional.of(new class_3298(resourcePacks.get(i), supplier));
            }
        }
        return Optional.empty();
    };
    private class_4071 overlay;
    private int currentFps;
    private class_634 networkHandler;
    public final class_327 field_1772 = new class_327();
    public final class_315 field_1690 = new class_315();
    public final class_757 field_1773 = new class_757();
    public final class_702 field_1713 = new class_702();
    public final class_309 field_1774 = new class_309();
    public class_638 field_1687;
    public class_746 field_1724;
    public class_437 field_1755;
    public class_239 field_1765;

    public static class_310 method_1551() {
        if (instance == null) {
            instance = new class_310();
        }
        return instance;
    }

    public int method_47599() {
        return currentFps;
    }

    /** Host side: the frame rate measured over the last second. */
    public void setCurrentFps(int fps) {
        this.currentFps = fps;
    }

    public class_898 method_1561() {
        return entityRenderDispatcher;
    }

    public class_634 method_1562() {
        return networkHandler;
    }

    /** Host side: the connection to the server the player joined, or null. */
    public void setNetworkHandler(class_634 networkHandler) {
        this.networkHandler = networkHandler;
    }

    public class_4599 method_22940() {
        return bufferBuilders;
    }

    public class_1060 method_1531() {
        return textureManager;
    }

    public class_4074 method_18505() {
        return statusEffectSprites;
    }

    public class_4071 method_18506() {
        return overlay;
    }

    /** Host side: a loading overlay goes up, or down with null. */
    public void setOverlay(class_4071 overlay) {
        this.overlay = overlay;
    }

    /**
     * Reloads the resources: the resource manager reads the packs' files when asked, so only the client resources' reload
     * listeners are left to run, at once.
     */
    public CompletableFuture<Void> method_1521() {
        System.out.println("resources> reload");
        for (IdentifiableResourceReloadListener listener : ResourceManagerHelper.get(class_3264.field_14188).listeners()) {
            // Listeners that aren't SimpleSynchronousResourceReloadListener are skipped here;
            // Minecraft runs every reload listener.
            if (listener instanceof SimpleSynchronousResourceReloadListener synchronous) {
                synchronous.method_14491(resourceManager);
            }
        }
        return CompletableFuture.completedFuture(null);
    }

    public class_3300 method_1478() {
        return resourceManager;
    }

    /** Host side: the resource packs the client reads, bottom (vanilla) first; a later pack overrides an earlier one. */
    public void setResourcePacks(List<class_3262> packs) {
        resourcePacks.clear();
        resourcePacks.addAll(packs);
    }

    public class_276 method_1522() {
        return framebuffer;
    }

    public class_1041 method_22683() {
        return window;
    }

    public void method_1507(class_437 screen) {
        if (field_1755 != null) {
            field_1755.method_25432();
        }
        // A null screen stays null here; Minecraft opens the title screen when no world is loaded.
        field_1755 = screen;
        if (screen != null) {
            screen.method_25423(this, window.method_4486(), window.method_4502());
        }
    }

    public boolean method_18854() {
        return Thread.currentThread() == thread;
    }

    @Override
    public void execute(Runnable task) {
        // Always queued here, even on the client thread, where Minecraft may run the task at once.
        tasks.add(task);
    }

    /** Host side: runs the queued tasks, as the client loop does each frame. */
    public void runTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
        }
    }
}
