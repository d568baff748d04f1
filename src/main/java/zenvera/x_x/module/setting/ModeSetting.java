/*
 * Holds a named choice among string options kept in a mutable list; next and previous cycle the
 * current choice, and setMode and setModes set it directly.
 */
package zenvera.x_x.module.setting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.function.BooleanSupplier;

public class ModeSetting extends Setting {

    private final String name;
    private final List<String> modes;
    private String current;

    public ModeSetting(String name, String... modes) {
        this.name = name;
        // Copied into an ArrayList because setMode and setModes add to and clear the list; with no
        // modes given, "Default" becomes the only option, so a new setting always has a current
        // choice.
        this.modes = new ArrayList<>(Arrays.asList(modes));
        if (this.modes.isEmpty()) {
            this.modes.add("Default");
        }
        this.current = this.modes.get(0);
    }

    public ModeSetting(String name, BooleanSupplier visibility, String... modes) {
        this(name, modes);
        setVisibility(visibility);
    }

    public void next() {
        int index = this.getIndex();
        // A negative index means current is not in the list, which can happen after a caller edits
        // the live list returned by getModes; the choice then resets to the first option.
        if (index < 0) {
            this.current = this.modes.get(0);
            return;
        }
        // Wraps around: with [A, B, C], next from C gives A, and previous from A gives C.
        index = index == this.modes.size() - 1 ? 0 : index + 1;
        this.current = this.modes.get(index);
    }

    public void previous() {
        int index = this.getIndex();
        if (index < 0) {
            this.current = this.modes.get(0);
            return;
        }
        index = index == 0 ? this.modes.size() - 1 : index - 1;
        this.current = this.modes.get(index);
    }

    public int getIndex() {
        return this.modes.indexOf(this.current);
    }

    public List<String> getModes() {
        return this.modes;
    }

    public String getMode() {
        return this.current;
    }

    public void setMode(String mode) {
        if (mode == null || mode.isBlank()) {
            return;
        }

        // An unknown mode is appended and selected rather than rejected, so the option list can
        // grow.
        if (!this.modes.contains(mode)) {
            this.modes.add(mode);
        }

        this.current = mode;
    }

    public void setModes(Collection<String> newModes) {
        String previous = this.current;
        this.modes.clear();

        if (newModes != null) {
            for (String mode : newModes) {
                if (mode == null || mode.isBlank() || this.modes.contains(mode)) {
                    continue;
                }
                this.modes.add(mode);
            }
        }

        if (this.modes.isEmpty()) {
            this.modes.add("Vanilla");
        }

        // Keeps the previous choice if it is still offered; otherwise selects the first option,
        // which is "Vanilla" when the new collection had no usable entries.
        if (previous != null && this.modes.contains(previous)) {
            this.current = previous;
        } else {
            this.current = this.modes.get(0);
        }
    }

    @Override
    public String getName() {
        return name;
    }
}
