/*
 * Replaces the chat HUD's read of its visible-line list inside method_1805, so that while
 * ChatToggle is on, the drawing code gets a filtered list. The filtered list is cached in two
 * added fields. It is rebuilt only when the key that ChatToggleFilter derives from the messages,
 * the lines and the exceptions changes.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.ChatToggleModule;
import zenvera.x_x.util.ChatToggleFilter;

import java.util.List;

import net.minecraft.class_303;
import net.minecraft.class_338;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(class_338.class)
public class ChatHudChatToggleMixin {

    @Shadow @Final private List<class_303> field_2061;
    @Shadow @Final private List<class_303.class_7590> field_2064;

    /**
     * The last filtered list. It is null until first built, so the first call made while enabled
     * always filters.
     */
    @Unique private List<class_303.class_7590> x_x$keptLines;
    /**
     * The key that produced x_x$keptLines; a different key on a later call forces a rebuild.
     */
    @Unique private int x_x$keptKey;

    /** ChatToggle — while on, the chat draws only the lines of the messages the filter keeps, filtered again only when they change. */
    @Redirect(method = "method_1805", at = @At(value = "FIELD", target = "Lnet/minecraft/class_338;field_2064:Ljava/util/List;"))
    private List<class_303.class_7590> x_x$visibleLines(class_338 chatHud) {
        ChatToggleModule module = ChatToggleModule.get();
        // A module that is not yet built, or is off, gets the vanilla list back, and the cache is
        // left as it was.
        if (module == null || !module.isEnabled()) {
            return field_2064;
        }
        List<String> exceptions = module.getExceptions();
        int key = ChatToggleFilter.computeFilterCacheKey(field_2061, field_2064, exceptions);
        // The key is computed on every call, but filtering runs only on the first call or after
        // any change to the messages, lines or exceptions.
        if (x_x$keptLines == null || key != x_x$keptKey) {
            x_x$keptKey = key;
            x_x$keptLines = ChatToggleFilter.filterVisibleMessages(field_2061, field_2064, exceptions);
        }
        return x_x$keptLines;
    }
}
