/*
 * Builds the ItemSwitch rows afresh from the module on each call. An add-held-item button comes
 * first. Then each item known to the module gets a divider, a removable on/off switch, a button
 * that cycles its texture, a model-mode switch, and a button that takes the held item as its model
 * source. Every row's action goes through edit, so each change is followed at once by saveAndSync.
 */
package zenvera.x_x.gui;

import zenvera.x_x.module.impl.ItemSwitchModule;
import zenvera.x_x.util.CustomItemTextures;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/** ItemSwitch: per item, a texture from {@code custom_textures} or another item's model, through the mod's pack. */
final class ItemSwitchPanel extends RowsPanel<ItemSwitchModule> {

    @Override
    List<Row> rows(ItemSwitchModule module) {
        List<Row> rows = new ArrayList<>();
        rows.add(Row.button("Add held item", () -> {
            String item = heldItemId();
            // Writes back the texture the item already reports, so the item gets an override entry
            // and its rows appear without its look changing.
            if (item != null) edit(module, () -> module.setItemTexture(item, module.getItemTexture(item)));
        }));
        // Takes the union of both key sets, sorted. An item with only a texture override or only a
        // model-mode state still gets rows, and an item with both appears once.
        Set<String> items = new TreeSet<>(module.getItemTextureOverrides().keySet());
        items.addAll(module.getItemModelModeStates().keySet());
        for (String item : items) {
            rows.add(Row.divider());
            rows.add(Row.toggle(item, module.isItemEnabled(item),
                    () -> edit(module, () -> module.setItemEnabled(item, !module.isItemEnabled(item))))
                    .removable(() -> edit(module, () -> module.removeItem(item))));
            // Each click moves to the next texture id in the list, in order.
            rows.add(Row.button("Texture: " + CustomItemTextures.getDisplayName(module.getItemTexture(item)),
                    () -> edit(module, () -> module.setItemTexture(item, next(CustomItemTextures.getAllTextureIds(), module.getItemTexture(item))))));
            rows.add(Row.toggle("Model mode", module.isItemUsingModelMode(item),
                    () -> edit(module, () -> module.setItemUsingModelMode(item, !module.isItemUsingModelMode(item)))));
            rows.add(Row.button("Source: " + module.getItemModelSource(item), () -> {
                String held = heldItemId();
                // An empty hand leaves the source as it is.
                if (held != null) edit(module, () -> module.setItemModelSource(item, held));
            }));
        }
        return rows;
    }

    /** A change, then item_switch.json and the pack brought up to it. */
    private static void edit(ItemSwitchModule module, Runnable change) {
        // The change runs first, so saveAndSync writes out its result.
        change.run();
        module.saveAndSync();
    }

    private static String next(List<String> ids, String current) {
        // Wraps from the last id back to the first; with three ids, index 2 goes to 0. A current
        // id not in the list gives indexOf -1, so the first id is chosen.
        return ids.get((ids.indexOf(current) + 1) % ids.size());
    }
}
