// Stand-in for Minecraft's ClientWorld (class_638): entities by id; sounds and particles are printed, not played.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_638 extends class_1937 {
    private final Map<Integer, class_1297> entities = new LinkedHashMap<>();
    private final class_5271 properties = new class_5271();

    public class_638() {
        super(true);
    }

    @Override
    public class_1297 method_8469(int id) {
        return entities.get(id);
    }

    public long method_8532() {
        return properties.timeOfDay;
    }

    public void method_8435(long timeOfDay) {
        properties.method_165(timeOfDay);
    }

    /** No terrain is loaded here: every block is air. */
    public class_2680 method_8320(class_2338 pos) {
        return class_2246.field_10124.method_9564();
    }

    public void method_2942(int id, class_1297 entity) {
        entity.method_5838(id);
        entities.put(id, entity);
    }

    public void method_8486(double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch, boolean useDistance) {
        System.out.printf("sound> %s %s at %.1f %.1f %.1f%n", sound, category, x, y, z);
    }

    public void method_31595(class_2338 pos, class_2680 state) {
        System.out.println("particles> block break " + state + " at " + pos);
    }

    public static class class_5271 {
        private long timeOfDay;

        public void method_165(long timeOfDay) {
            this.timeOfDay = timeOfDay;
        }
    }
}
