/*
 * Base for named settings, with a visibility predicate that defaults to always visible and is
 * evaluated again on every isVisible call.
 */
package zenvera.x_x.module.setting;

import java.util.function.BooleanSupplier;

public abstract class Setting {

    private BooleanSupplier visibility = () -> true;

    public abstract String getName();

    public void setVisibility(BooleanSupplier visibility) {
        this.visibility = visibility;
    }

    public boolean isVisible() {
        return visibility.getAsBoolean();
    }
}
