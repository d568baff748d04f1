// Stand-in for Minecraft's LivingEntity (class_1309): health, what it wears and holds, its effects and attributes, and the hurt and turn state the renderer reads.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class class_1309 extends class_1297 {
    private float health = 20.0F;
    private final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
    private final Map<class_1320, Double> attributes = new HashMap<>();
    private final List<class_1293> statusEffects = new ArrayList<>();
    public int field_6213;
    public int field_6235;
    public int field_6254;
    public float field_6283;
    public float field_6220;
    public float field_6241;
    public float field_6259;

    public class_1309(class_1937 world) {
        super(world);
    }

    public float method_6032() {
        return health;
    }

    public void method_6033(float health) {
        this.health = health;
    }

    @Override
    public boolean method_5805() {
        return super.method_5805() && health > 0.0F;
    }

    public class_1306 method_6068() {
        return class_1306.field_6183;
    }

    public class_1799 method_6118(class_1304 slot) {
        return equipment.getOrDefault(slot, class_1799.field_8037);
    }

    public void method_5673(class_1304 slot, class_1799 stack) {
        equipment.put(slot, stack);
    }

    public class_1799 method_6047() {
        return method_6118(class_1304.field_6173);
    }

    public class_1799 method_6079() {
        return method_6118(class_1304.field_6171);
    }

    public void method_6122(class_1268 hand, class_1799 stack) {
        method_5673(hand == class_1268.field_5808 ? class_1304.field_6173 : class_1304.field_6171, stack);
    }

    public Collection<class_1293> method_6026() {
        return statusEffects;
    }

    public boolean method_6059(class_1291 effect) {
        return statusEffects.stream().anyMatch(instance -> instance.method_5579() == effect);
    }

    public double method_26825(class_1320 attribute) {
        return attributes.getOrDefault(attribute, attribute.fallback);
    }

    /** Host side: the attribute's value, as the entity's type, gear and effects make it. */
    public void setAttributeValue(class_1320 attribute, double value) {
        attributes.put(attribute, value);
    }

    /** No ladders or vines here. */
    public boolean method_6101() {
        return false;
    }

    public void method_5636(float bodyYaw) {
        this.field_6283 = bodyYaw;
    }

    public void method_5847(float headYaw) {
        this.field_6241 = headYaw;
    }
}
