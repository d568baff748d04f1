// Stand-in for Minecraft's ClientWorld (class_638): entities by id and the time; sounds and particles are printed, not played.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Entities are kept in one plain map by id, with no chunk tracking. Adding under a used id
 * replaces the old entity without marking it removed. A removed entity leaves the map only when it
 * is looked up or removed by id.
 */
public class class_638 extends class_1937 {
    private final Map<Integer, class_1297> entities = new LinkedHashMap<>();
    private final class_5271 properties = new class_5271();
    private long time;

    public class_638() {
        super(true);
    }

    @Override
    public class_1297 method_8469(int id) {
        class_1297 entity = entities.get(id);
        if (entity != null && entity.method_31481()) {
            entities.remove(id);
            return null;
        }
        return entity;
    }

    public long method_8510() {
        return time;
    }

    /** Host side: the world's age in ticks, as the server keeps it. */
    public void setTime(long time) {
        this.time = time;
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

    public void method_2945(int id, class_1297.class_5529 reason) {
        class_1297 entity = entities.remove(id);
        if (entity != null) {
            entity.method_31745(reason);
        }
    }

    @Override
    public void method_8406(class_2394 effect, double x, double y, double z, double velocityX, double velocityY, double velocityZ) {
        System.out.printf("particles> %s at %.1f %.1f %.1f%n", effect, x, y, z);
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
