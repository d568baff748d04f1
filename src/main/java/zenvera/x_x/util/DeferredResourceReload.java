package zenvera.x_x.util;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_310;

/**
 * Coalesces resource reload requests: every request made before the next client tick ends comes down to one
 * {@code reloadResources()}, which waits while a loading overlay is up. Callbacks run on the client thread after it.
 */
public final class DeferredResourceReload {
    private static final List<Runnable> AFTER_RELOAD = new ArrayList<>();
    private static boolean pending;
    private static boolean scheduled;

    private DeferredResourceReload() {
    }

    public static void request() {
        request(null);
    }

    public static void request(Runnable afterReload) {
        if (afterReload != null) {
            AFTER_RELOAD.add(afterReload);
        }
        pending = true;
        // The handler is registered once and stays; on ticks with nothing pending it returns at
        // once.
        if (!scheduled) {
            scheduled = true;
            ClientTickEvents.END_CLIENT_TICK.register(DeferredResourceReload::onEndTick);
        }
    }

    public static boolean isDeferring() {
        return pending;
    }

    private static void onEndTick(class_310 client) {
        // While a loading overlay is up the request stays pending and is tried again next tick.
        if (!pending || client.method_18506() != null) {
            return;
        }
        pending = false;
        // Callbacks are copied, then cleared, so requests made during this reload wait for the
        // next one.
        List<Runnable> callbacks = new ArrayList<>(AFTER_RELOAD);
        AFTER_RELOAD.clear();
        client.method_1521().thenRun(() -> client.execute(() -> callbacks.forEach(Runnable::run)));
    }
}
