/*
 * Builds the DropSettings rows afresh from the module's current state on each call, and RowsPanel
 * calls it on every draw and every click. Each click writes straight to the module, so the next
 * call already shows the change.
 */
package zenvera.x_x.gui;

import zenvera.x_x.module.impl.DropSettingsModule;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/** DropSettings: 2D or Physics, the scale of every dropped item, and the scales of single items. */
final class DropSettingsPanel extends RowsPanel<DropSettingsModule> {

    @Override
    List<Row> rows(DropSettingsModule module) {
        List<Row> rows = new ArrayList<>();
        rows.add(Row.toggle("2D", module.is2DEnabled(), () -> module.set2DEnabled(!module.is2DEnabled())));
        rows.add(Row.toggle("Physics", module.isPhysicsEnabled(), () -> module.setPhysicsEnabled(!module.isPhysicsEnabled())));
        rows.add(Row.slider("Scale: " + shown(module.getScaleInt()), share(module.getScaleInt()),
                share -> module.setScaleInt(scale(share))));
        rows.add(Row.button("Add held item", () -> {
            String item = heldItemId();
            // With an empty hand nothing is added; otherwise the item starts at the current shared
            // scale.
            if (item != null) module.setCustomItemScale(item, module.getScaleInt());
        }));
        rows.add(Row.divider());
        // A TreeMap copy sorts the custom items by id, so their rows keep a fixed order whatever
        // order the module's map uses.
        for (Map.Entry<String, Integer> item : new TreeMap<>(module.getCustomItems()).entrySet()) {
            String id = item.getKey();
            // Each slider captures its own id, so dragging one row rescales only that item.
            rows.add(Row.slider(id + ": " + shown(item.getValue()), share(item.getValue()),
                    share -> module.setCustomItemScale(id, scale(share))).removable(() -> module.removeCustomItem(id)));
        }
        return rows;
    }

    // Scales are kept as tenths, 10 to 100, and shown as 1.0x to 10.0x.
    private static String shown(int scale) {
        // Locale.ROOT keeps a dot as the decimal mark in every locale, so 55 shows as 5.5x.
        return String.format(Locale.ROOT, "%.1fx", scale / 10.0);
    }

    private static double share(int scale) {
        // Maps 10..100 onto the slider's 0..1, so 55 gives 45 / 90 = 0.5.
        return (scale - 10) / 90.0;
    }

    private static int scale(double share) {
        // This is the inverse of share, rounded to a whole tenth: 0.5 gives 10 + 45 = 55, and 0
        // and 1 give 10 and 100.
        return 10 + (int) Math.round(share * 90);
    }
}
