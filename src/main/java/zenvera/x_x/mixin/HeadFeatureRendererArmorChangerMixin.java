package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.ArmorChangerModule;

import net.minecraft.class_1799;
import net.minecraft.class_976;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(class_976.class)
public class HeadFeatureRendererArmorChangerMixin {

    /** ArmorChanger — the item worn on the head is drawn as its rule turns it. */
    @ModifyVariable(method = "method_17159(Lnet/minecraft/class_4587;Lnet/minecraft/class_4597;ILnet/minecraft/class_1309;FFFFFF)V",
            at = @At("STORE"), ordinal = 0)
    private class_1799 x_x$armorChangerStack(class_1799 stack) {
        // ordinal 0 picks the first local of this type, caught as it is stored. Every later use of
        // it in the method sees the returned stack.
        return ArmorChangerModule.applyVisualOverride(stack);
    }
}
