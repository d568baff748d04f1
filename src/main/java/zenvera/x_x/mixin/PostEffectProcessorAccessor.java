package zenvera.x_x.mixin;

import java.util.List;

import net.minecraft.class_279;
import net.minecraft.class_283;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Getter for field_1497, the list of class_283 held by class_279.
 */
@Mixin(class_279.class)
public interface PostEffectProcessorAccessor {
	
	@Accessor("field_1497")
	List<class_283> x_x$getPasses();
	
}
