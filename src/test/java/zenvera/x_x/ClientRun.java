package zenvera.x_x;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import zenvera.x_x.module.ModuleManager;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3264;
import net.minecraft.class_332;
import net.minecraft.class_3675;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_746;

import org.lwjgl.glfw.GLFW;

/**
 * Test helper: one run of the client. {@link #start} starts it as the launcher does, through the "client" entrypoint
 * (XxClient) and CLIENT_STARTED, forgetting the modules and the listeners of an earlier run; the other methods fire the
 * events and feed the input the launcher does.
 */
public final class ClientRun {
    /**
     * Matches a recorded call such as: text "FPS" at 12,-4 ... Group 1 is the text; groups 2 and 3
     * are x and y, which may be negative.
     */
    private static final Pattern TEXT_AT = Pattern.compile("text \"(.*)\" at (-?\\d+),(-?\\d+) .*");

    public final class_310 client = class_310.method_1551();
    private int mouseX;
    private int mouseY;

    private ClientRun() {
    }

    /**
     * The old modules and listeners must be cleared before the entrypoints run. Otherwise a second
     * start registers every module and listener twice.
     */
    public static ClientRun start(Path gameDir) {
        try {
            Field modules = ModuleManager.class.getDeclaredField("modules");
            modules.setAccessible(true);
            ((List<?>) modules.get(ModuleManager.INSTANCE)).clear();
            Field listeners = Event.class.getDeclaredField("listeners");
            listeners.setAccessible(true);
            for (Event<?> event : List.of(ClientLifecycleEvents.CLIENT_STARTED, ClientLifecycleEvents.CLIENT_STOPPING,
                    ClientTickEvents.START_CLIENT_TICK, ClientPlayConnectionEvents.JOIN, HudRenderCallback.EVENT)) {
                ((List<?>) listeners.get(event)).clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Reload listeners are cleared for the same reason.
        ResourceManagerHelper.get(class_3264.field_14188).listeners().clear();
        FabricLoaderImpl loader = FabricLoaderImpl.start(gameDir);
        // No screen is open at start, so a screen left by an earlier run gets no input.
        class_310.method_1551().field_1755 = null;
        loader.getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        // CLIENT_STARTED fires only after every client entrypoint has registered its listeners.
        ClientLifecycleEvents.CLIENT_STARTED.invoker().onClientStarted(class_310.method_1551());
        return new ClientRun();
    }

    public void join() {
        client.field_1687 = new class_638();
        client.field_1724 = new class_746(client.field_1687);
        client.field_1687.method_2942(1, client.field_1724);
        client.setNetworkHandler(new class_634());
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(client.method_1562(), null, client);
    }

    /** The launcher's {@code tick}. */
    public void tick(int times) {
        for (int i = 0; i < times; i++) {
            // Queued tasks run before the tick events, so work posted with execute in one tick is
            // done by the next.
            client.runTasks();
            ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(client);
            ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
        }
    }

    /** {@link #tick}, answering what the ticks printed: what would reach the server, the resource reloads. */
    public String printedIn(int ticks) {
        return printed(() -> tick(ticks));
    }

    /** The resource reloads that ticks ran, by the line each prints. */
    public int reloadsIn(int ticks) {
        // Limit -1 keeps a trailing empty piece, so a reload printed last still counts: n lines
        // give n+1 pieces.
        return printedIn(ticks).split("resources> reload", -1).length - 1;
    }

    /** What the action printed to standard output. */
    public static String printed(Runnable action) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush, so everything printed is in the buffer before it is read.
        System.setOut(new PrintStream(printed, true));
        try {
            action.run();
        } finally {
            // Restored in finally, so a failing action leaves no later test printing into a dead
            // buffer.
            System.setOut(out);
        }
        return printed.toString();
    }

    /** The launcher's {@code render}: the frame's draw calls. */
    public List<String> render() {
        class_332 context = new class_332();
        HudRenderCallback.EVENT.invoker().onHudRender(context, 1.0F);
        // The HUD is drawn first, then the open screen over it.
        if (client.field_1755 != null) {
            client.field_1755.method_25394(context, mouseX, mouseY, 1.0F);
        }
        return context.calls();
    }

    /** Where a text is drawn in a new frame, or null. */
    public int[] find(String text) {
        for (String call : render()) {
            Matcher m = TEXT_AT.matcher(call);
            // The first exact match wins: a text drawn twice answers its first position.
            if (m.matches() && m.group(1).equals(text)) {
                return new int[] {Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3))};
            }
        }
        return null;
    }

    /** Right Shift on a tick opens the click GUI; then a category's page, a module's card turned on and its panel opened. */
    public void openPanelOn(String category, String module) {
        // The press is only recorded here. The GUI opens on the tick, so tick(1) must come before
        // any click.
        key(GLFW.GLFW_KEY_RIGHT_SHIFT);
        release(GLFW.GLFW_KEY_RIGHT_SHIFT);
        tick(1);
        click(category, 0);
        click(module, 0);
        click(module, 1);
    }

    public void key(int code) {
        // Held state is set in both branches, so checks for a held key see it even while a screen
        // takes the press.
        class_3675.setHeld(code, true);
        // With a screen open, only the screen gets the press; otherwise the key bindings get it.
        if (client.field_1755 != null) {
            client.field_1755.method_25404(code, 0, 0);
        } else {
            class_3675.class_306 key = class_3675.class_307.field_1668.method_1447(code);
            class_304.method_1416(key, true);
            class_304.method_1420(key);
        }
    }

    public void release(int code) {
        class_3675.setHeld(code, false);
        if (client.field_1755 == null) {
            class_304.method_1416(class_3675.class_307.field_1668.method_1447(code), false);
        }
    }

    public void type(String text) {
        // Needs an open screen. chars() gives UTF-16 units, so a character outside the basic plane
        // arrives as two surrogate halves.
        text.chars().forEach(c -> client.field_1755.method_25400((char) c, 0));
    }

    public void click(int x, int y, int button) {
        // Recorded so a later render and drag use this position.
        mouseX = x;
        mouseY = y;
        client.field_1755.method_25402(x, y, button);
    }

    /** A left click on where a text is drawn. */
    public void click(String text, int button) {
        int[] at = find(text);
        if (at == null) {
            throw new AssertionError("nothing drawn reads " + text);
        }
        // +1 on both axes lands inside the text rather than on its corner: text at 12,-4 is
        // clicked at 13,-3.
        click(at[0] + 1, at[1] + 1, button);
    }

    public void unclick(int x, int y) {
        mouseX = x;
        mouseY = y;
        client.field_1755.method_25406(x, y, 0);
    }

    public void drag(int x, int y) {
        // Deltas from the last recorded position: moving from 10,10 to 15,8 passes 5,-2. The
        // position is updated after the call.
        client.field_1755.method_25403(x, y, 0, x - mouseX, y - mouseY);
        mouseX = x;
        mouseY = y;
    }
}
