// Stand-in for Minecraft's SoundEvents (class_3417): the sounds x_x plays.
package net.minecraft;

/**
 * Only eight of Minecraft's sounds are defined here, each holding just its id.
 */
public final class class_3417 {
    public static final class_3414 field_14833 = new class_3414(new class_2960("block.anvil.land"));
    public static final class_3414 field_14931 = new class_3414(new class_2960("item.totem.use"));
    public static final class_3414 field_15152 = new class_3414(new class_2960("entity.generic.explode"));
    public static final class_3414 field_15115 = new class_3414(new class_2960("entity.player.hurt"));
    public static final class_3414 field_14625 = new class_3414(new class_2960("entity.player.attack.weak"));
    public static final class_3414 field_14840 = new class_3414(new class_2960("entity.player.attack.strong"));
    public static final class_3414 field_15016 = new class_3414(new class_2960("entity.player.attack.crit"));
    public static final class_6880.class_6883<class_3414> field_15015 = new class_6880.class_6883<>(new class_3414(new class_2960("entity.player.attack.knockback")));

    private class_3417() {
    }
}
