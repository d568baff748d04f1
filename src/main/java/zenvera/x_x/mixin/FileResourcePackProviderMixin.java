/*
 * Extends the target's method_14453 so that, once its own work is done, it walks the directory
 * tree under field_14218 and registers extra class_3288 profiles for entries found below the top
 * level. x_x$registerNestedPackProfiles starts the recursion at the root. x_x$scanNestedPacks
 * descends into subdirectories for which method_45269 gives no factory. x_x$addNestedProfile
 * builds each profile with an id made from the path relative to the root.
 */
package zenvera.x_x.mixin;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;

import net.minecraft.class_2561;
import net.minecraft.class_3264;
import net.minecraft.class_3279;
import net.minecraft.class_3288;
import net.minecraft.class_5352;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3279.class)
public abstract class FileResourcePackProviderMixin {

    @Unique
    private static final Logger X_X_PACKFOLDER_LOG = LoggerFactory.getLogger("x_x/PackFolder");

    @Shadow @Final private Path field_14218;
    @Shadow @Final private class_3264 field_40045;
    @Shadow @Final private class_5352 field_25345;

    @Inject(method = "method_14453", at = @At("TAIL"))
    private void x_x$registerNestedPackProfiles(Consumer<class_3288> profileAdder, CallbackInfo ci) {
        try {
            // The root is passed twice: once as the fixed reference that decides which children
            // are top-level, and once as the first directory to list. The false flag is forwarded
            // unchanged to method_45269 at every depth.
            x_x$scanNestedPacks(this.field_14218, this.field_14218, false, profileAdder);
        } catch (IOException e) {
            // An IOException at any depth stops the remaining scan, but it is logged rather than
            // rethrown. Profiles the target already added are kept, as are nested ones accepted
            // before the failure.
            X_X_PACKFOLDER_LOG.warn("Failed to list nested packs under {}", this.field_14218, e);
        }
    }

    @Unique
    private void x_x$scanNestedPacks(Path rootDir, Path dir, boolean alwaysStable, Consumer<class_3288> profileAdder) throws IOException {
        // try-with-resources closes each directory stream even when a deeper level throws, and one
        // stream stays open per level of recursion.
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(dir)) {
            for (Path child : stream) {
                class_3288.class_7680 factory = class_3279.method_45269(child, alwaysStable);
                if (factory != null) {
                    // Children directly inside the root are skipped. For example, root/a is not
                    // registered, while root/folder/a is.
                    if (!child.getParent().equals(rootDir)) {
                        x_x$addNestedProfile(profileAdder, child, factory);
                    }
                } else if (Files.isDirectory(child)) {
                    // Only entries without a factory are recursed into. A directory that yields a
                    // factory is registered as a single profile and its contents are not scanned.
                    // No depth limit applies.
                    x_x$scanNestedPacks(rootDir, child, alwaysStable, profileAdder);
                }
            }
        }
    }

    @Unique
    private void x_x$addNestedProfile(Consumer<class_3288> profileAdder, Path packPath, class_3288.class_7680 factory) {
        // Backslashes become '/' so ids look the same on every platform; for example,
        // root\folder\a gives file/folder/a.
        String relative = this.field_14218.relativize(packPath).toString().replace('\\', '/');
        String id = "file/" + relative;
        // The title uses only the last path component, so two nested entries with the same name in
        // different folders share a title but keep distinct ids.
        String displayName = packPath.getFileName().toString();
        class_2561 title = class_2561.method_43470(displayName);
        class_3288 profile = class_3288.method_45275(id, title, false, factory, this.field_40045, class_3288.class_3289.field_14280, this.field_25345);
        // method_45275 can return null; such entries are dropped without a log message.
        if (profile != null) {
            profileAdder.accept(profile);
        }
    }
}
