/*
 * Passes the first armour stack that method_4169 stores through
 * ArmorChangerModule.applyVisualOverride, so the rest of that method draws whatever stack the
 * override returns.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.ArmorChangerModule;

import net.minecraft.class_1799;
import net.minecraft.class_970;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(class_970.class)
public class ArmorFeatureRendererArmorChangerMixin {

    /** ArmorChanger — the worn armour piece is drawn as its rule turns it. */
    @ModifyVariable(method = "method_4169", at = @At("STORE"), ordinal = 0)
    private class_1799 x_x$armorChangerStack(class_1799 stack) {
        return ArmorChangerModule.applyVisualOverride(stack);
    }
}
