// Stand-in for Minecraft's PostEffectProcessor (class_279): the shader chain is not rebuilt.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_279 {
    private final List<class_283> field_1497 = new ArrayList<>();
}
