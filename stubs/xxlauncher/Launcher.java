// The host's part, played by a short launcher: loads x_x through its fabric.mod.json as Fabric Loader does, then feeds it
// the client's ticks, frames and input, one command a line from standard input.
package xxlauncher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Deque;

import org.lwjgl.glfw.GLFW;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.fabricmc.loader.api.entrypoint.PreLaunchEntrypoint;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3675;
import net.minecraft.class_437;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_746;

public final class Launcher {
    private final class_310 client = class_310.method_1551();
    private final Deque<Long> frameTimes = new ArrayDeque<>();
    private int mouseX;
    private int mouseY;

    public static void main(String[] args) throws IOException {
        FabricLoaderImpl loader = FabricLoaderImpl.start(Path.of(System.getProperty("fabric.gameDir", "run")));
        System.out.println("game directory " + loader.getGameDir());
        loader.getEntrypoints("preLaunch", PreLaunchEntrypoint.class).forEach(PreLaunchEntrypoint::onPreLaunch);
        loader.getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        loader.getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        Launcher launcher = new Launcher();
        ClientLifecycleEvents.CLIENT_STARTED.invoker().onClientStarted(launcher.client);
        System.out.println("ready: tick [n], render, key/release NAME|code, type TEXT, click/unclick X Y [button], drag X Y, scroll X Y AMOUNT, join, leave, health N, reload, screen, quit");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            try {
                if (!line.isBlank() && !launcher.run(line.trim().split("\\s+", 2))) {
                    break;
                }
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
        }
        ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(launcher.client);
        System.out.println("stopped");
    }

    private boolean run(String[] command) {
        String arg = command.length > 1 ? command[1] : "";
        String[] args = arg.split("\\s+");
        class_437 screen = client.field_1755;
        switch (command[0]) {
            case "tick" -> {
                int n = arg.isEmpty() ? 1 : Integer.parseInt(arg);
                for (int i = 0; i < n; i++) {
                    client.runTasks();
                    if (client.field_1687 != null) {
                        client.field_1687.setTime(client.field_1687.method_8510() + 1);
                    }
                    // Both events fire back to back; Minecraft runs the whole client tick between
                    // START and END.
                    ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(client);
                    ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
                }
            }
            case "render" -> {
                long now = System.currentTimeMillis();
                frameTimes.add(now);
                // Recounts the frames of the last 1000 ms on every frame, where Minecraft
                // refreshes its FPS once a second.
                while (frameTimes.peek() <= now - 1000) {
                    frameTimes.poll();
                }
                client.setCurrentFps(frameTimes.size());
                class_332 context = new class_332();
                HudRenderCallback.EVENT.invoker().onHudRender(context, 1.0F);
                if (client.field_1755 != null) {
                    client.field_1755.method_25394(context, mouseX, mouseY, 1.0F);
                }
                context.calls().forEach(call -> System.out.println("  " + call));
                System.out.println("frame: " + context.calls().size() + " draw calls");
            }
            case "key", "release" -> {
                int code = keyCode(arg);
                boolean down = command[0].equals("key");
                class_3675.class_306 key = class_3675.class_307.field_1668.method_1447(code);
                class_3675.setHeld(code, down);
                // With a screen open, a release reaches neither the screen nor the key bindings;
                // Minecraft passes it to the screen's key-released handler.
                if (down && screen != null) {
                    screen.method_25404(code, 0, 0);
                } else if (screen == null) {
                    class_304.method_1416(key, down);
                    if (down) {
                        class_304.method_1420(key);
                    }
                }
            }
            case "type" -> {
                if (screen != null) {
                    // Scancode and modifiers are always 0 here, as in key presses; Minecraft
                    // passes the held modifier keys.
                    arg.chars().forEach(c -> screen.method_25400((char) c, 0));
                }
            }
            case "click", "unclick" -> {
                mouseX = Integer.parseInt(args[0]);
                mouseY = Integer.parseInt(args[1]);
                int button = args.length > 2 ? Integer.parseInt(args[2]) : 0;
                if (screen != null && command[0].equals("click")) {
                    screen.method_25402(mouseX, mouseY, button);
                } else if (screen != null) {
                    screen.method_25406(mouseX, mouseY, button);
                }
            }
            case "drag" -> {
                int x = Integer.parseInt(args[0]);
                int y = Integer.parseInt(args[1]);
                if (screen != null) {
                    // Always reports button 0 as the one dragging; Minecraft passes the button
                    // actually held.
                    screen.method_25403(x, y, 0, x - mouseX, y - mouseY);
                }
                mouseX = x;
                mouseY = y;
            }
            case "scroll" -> {
                if (screen != null) {
                    screen.method_25401(Double.parseDouble(args[0]), Double.parseDouble(args[1]), Double.parseDouble(args[2]));
                }
            }
            case "join" -> {
                client.field_1687 = new class_638();
                client.field_1724 = new class_746(client.field_1687);
                client.field_1687.method_2942(1, client.field_1724);
                client.setNetworkHandler(new class_634());
                // The JOIN event gets null as its packet sender, where Fabric supplies a real one.
                ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(client.method_1562(), null, client);
                System.out.println("joined a world");
            }
            case "leave" -> {
                client.field_1687 = null;
                client.field_1724 = null;
                // Clears the world, player and handler without firing Fabric's DISCONNECT event,
                // which leaving a world in Minecraft triggers.
                client.setNetworkHandler(null);
                System.out.println("left the world");
            }
            case "health" -> {
                if (client.field_1724 != null) {
                    client.field_1724.method_6033(Float.parseFloat(arg));
                }
            }
            case "reload" -> client.method_1521();
            case "screen" -> System.out.println("screen: " + (screen == null ? "none" : screen.getClass().getName()));
            case "quit" -> {
                return false;
            }
            default -> System.out.println("unknown command: " + command[0]);
        }
        return true;
    }

    private static int keyCode(String name) {
        if (name.matches("-?\\d+")) {
            return Integer.parseInt(name);
        }
        try {
            return GLFW.class.getField("GLFW_KEY_" + name.toUpperCase()).getInt(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no GLFW key named " + name);
        }
    }
}
