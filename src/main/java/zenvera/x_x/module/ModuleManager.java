/*
 * Holds the one registry of modules. Module's constructor fills it through the package-private
 * register, and it is read out read-only in registration order.
 */
package zenvera.x_x.module;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ModuleManager {

    public static final ModuleManager INSTANCE = new ModuleManager();

    private final List<Module> modules = new ArrayList<>();

    private ModuleManager() {
    }

    /**
     * There is no duplicate check; each constructed module adds one entry.
     */
    void register(Module module) {
        modules.add(module);
    }

    public List<Module> getModules() {
        return Collections.unmodifiableList(modules);
    }
}
