/*
 * Runs when the hooked method returns its list of packs, and records that list's first pack in
 * VanillaResourcePackHolder. It makes sure the unified pack directory exists and, if that
 * directory has content, returns a new list with a pack built over it appended. On each call it
 * also rebuilds or clears the CIT and sky runtime data, depending on which modules are enabled.
 * CIT compilation gets its own compile-only pack instance over the same directory. Sky compilation
 * uses the instance that is actually returned.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.CustomSkyModule;
import zenvera.x_x.module.impl.OptifineModule;
import zenvera.x_x.util.OptifineCITRuntime;
import zenvera.x_x.util.OptifineSkyRuntime;
import zenvera.x_x.util.VanillaResourcePackHolder;
import zenvera.x_x.util.XxResourcePack;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_3259;
import net.minecraft.class_3262;
import net.minecraft.class_3283;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_3283.class)
public class ResourcePackManagerMixin {

    /**
     * cancellable is required because the list is swapped out through setReturnValue at the end.
     */
    @Inject(method = "method_29211", at = @At("RETURN"), cancellable = true)
    private void x_x$addUnifiedResourcePack(CallbackInfoReturnable<List<class_3262>> cir) {
        List<class_3262> original = cir.getReturnValue();

        if (!original.isEmpty()) {
            // An empty list leaves the holder with whatever it held before.
            VanillaResourcePackHolder.set(original.get(0));
        }

        XxResourcePack.ensurePackExists();
        Path packRoot = XxResourcePack.getPackRoot();

        // Read module states; any failure leaves both treated as disabled.
        boolean optifineEnabled = false;
        boolean customSkyEnabled = false;
        try {
            OptifineModule optifineModule = OptifineModule.get();
            optifineEnabled = optifineModule != null && optifineModule.isEnabled();
            CustomSkyModule customSkyModule = CustomSkyModule.get();
            customSkyEnabled = customSkyModule != null && customSkyModule.isEnabled();
        } catch (Exception ignored) {
        }

        // Candidate list for CIT compilation: the original packs plus a separate compile-only copy of the unified pack.
        List<class_3262> compileList = new ArrayList<>(original);

        // The same check is made again below before the returned pack is built, so the
        // compile-only pack and the returned pack are normally created together or not at all.
        if (Files.isDirectory(packRoot) && XxResourcePack.hasPackContent()) {
            class_3259 compilePack = new class_3259("x_x_resources_compile", packRoot, false);
            compileList.add(compilePack);
        }

        // If compiling throws, the compiled data is cleared, so a failed build and a disabled
        // module end in the same state.
        if (optifineEnabled) {
            try {
                OptifineCITRuntime.compileFromPacks(compileList);
            } catch (Exception ignored) {
                OptifineCITRuntime.clearCompiledData();
            }
        } else {
            OptifineCITRuntime.clearCompiledData();
        }

        // Append the unified pack to the returned list.
        class_3259 unifiedPack = null;
        List<class_3262> newList = new ArrayList<>(original.size() + 1);
        newList.addAll(original);
        if (Files.isDirectory(packRoot) && XxResourcePack.hasPackContent()) {
            unifiedPack = new class_3259("x_x_resources", packRoot, false);
            newList.add(unifiedPack);
        }

        // Case choice: with the override on and a unified pack present, only that pack is
        // compiled, so skies from every other pack are ignored. For example, with three original
        // packs and pack content, the override list has one pack and the other list has four. With
        // the override on but no unified pack, it falls back to the full list.
        if (customSkyEnabled) {
            CustomSkyModule customSkyModule = CustomSkyModule.get();
            boolean overridePackSkies = customSkyModule != null && customSkyModule.usesCustomSkyOverride();
            List<class_3262> skyCompileList;
            if (overridePackSkies && unifiedPack != null) {
                skyCompileList = new ArrayList<>(1);
                skyCompileList.add(unifiedPack);
            } else {
                skyCompileList = new ArrayList<>(compileList.size() + 1);
                skyCompileList.addAll(original);
                if (unifiedPack != null) {
                    skyCompileList.add(unifiedPack);
                }
            }
            try {
                OptifineSkyRuntime.compileFromPacks(skyCompileList);
            } catch (Exception ignored) {
                OptifineSkyRuntime.clearCompiledData();
            }
        } else if (optifineEnabled) {
            try {
                List<class_3262> skyCompileList = new ArrayList<>(original);
                if (unifiedPack != null) {
                    skyCompileList.add(unifiedPack);
                }
                OptifineSkyRuntime.compileFromPacks(skyCompileList);
            } catch (Exception ignored) {
                OptifineSkyRuntime.clearCompiledData();
            }
        } else {
            OptifineSkyRuntime.clearCompiledData();
        }

        // The caller gets a fresh list, and the original list object is left unmodified.
        cir.setReturnValue(newList);
    }
}
