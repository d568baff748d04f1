/*
 * Generates a setter that writes a float into class_703's private field_3841 from outside the
 * class.
 */
package zenvera.x_x.mixin;

import net.minecraft.class_703;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_703.class)
public interface ParticleAlphaAccessor {
	
	@Accessor("field_3841")
	void x_x$setAlpha(float alpha);
	
}
