package zenvera.x_x.util;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The hurt overlay must be rebuilt (HitColor changed): the overlay texture listens. */
public interface OverlayReloadListener {

    /**
     * Copy-on-write, so a listener registered during callEvent doesn't break the loop; that loop
     * sees the list as it was.
     */
    List<OverlayReloadListener> LISTENERS = new CopyOnWriteArrayList<>();

    void onOverlayReload();

    static void register(OverlayReloadListener listener) {
        LISTENERS.add(listener);
    }

    static void callEvent() {
        for (OverlayReloadListener listener : LISTENERS) {
            listener.onOverlayReload();
        }
    }
}
