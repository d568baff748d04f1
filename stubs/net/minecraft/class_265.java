// Stand-in for Minecraft's VoxelShape (class_265): a list of boxes.
package net.minecraft;

import java.util.List;

/**
 * An empty shape gives 0.0 for both bounds here, where Minecraft's VoxelShape gives positive
 * infinity as minimum and negative infinity as maximum.
 */
public class class_265 {
    private final List<class_238> boxes;

    public class_265(List<class_238> boxes) {
        this.boxes = boxes;
    }

    public boolean method_1110() {
        return boxes.isEmpty();
    }

    public double method_1091(class_2350.class_2351 axis) {
        return boxes.stream().mapToDouble(box -> switch (axis) {
            case field_11048 -> box.field_1323;
            case field_11052 -> box.field_1322;
            case field_11051 -> box.field_1321;
        }).min().orElse(0.0);
    }

    public double method_1105(class_2350.class_2351 axis) {
        return boxes.stream().mapToDouble(box -> switch (axis) {
            case field_11048 -> box.field_1320;
            case field_11052 -> box.field_1325;
            case field_11051 -> box.field_1324;
        }).max().orElse(0.0);
    }

    public void method_1089(class_259.class_260 consumer) {
        for (class_238 box : boxes) {
            consumer.consume(box.field_1323, box.field_1322, box.field_1321, box.field_1320, box.field_1325, box.field_1324);
        }
    }
}
