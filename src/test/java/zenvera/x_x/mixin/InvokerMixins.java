package zenvera.x_x.mixin;

import java.lang.invoke.MethodHandles;

import zenvera.x_x.MixinMerge;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

/** Gives the game's classes, before any test loads them, the invoker mixins the mod's code uses. */
public final class InvokerMixins implements LauncherSessionListener {
    private static boolean applied;

    @Override
    public void launcherSessionOpened(LauncherSession session) {
        // Several sessions may open in one JVM, and the flag merges the invokers only once.
        if (!applied) {
            applied = true;
            MixinMerge.applyInvokers(MethodHandles.lookup(), "zenvera.x_x.mixin.ArmorStandEntityInvoker", "zenvera.x_x.mixin.FallingBlockEntityInvoker");
        }
    }
}
