/*
 * Puts a client-side player entity into the current client world, 3 blocks ahead of the local
 * player and facing them. It is optionally equipped for the totem option and copies the local
 * player's profile properties. The entity always uses one fixed id, so despawn can remove it by id
 * without a reference, and spawn always despawns first. Each tick, onTick checks the world, the
 * entity's liveness and the totem setting, and respawns the entity when any of them no longer
 * match; otherwise it holds the entity at its anchor.
 */
package zenvera.x_x.module.impl;

import com.mojang.authlib.GameProfile;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.util.FakePlayerEntity;
import zenvera.x_x.util.KeyHelper;

import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_243;
import net.minecraft.class_638;

public final class FakePlayerModule extends Module {

    /**
     * Fixed id shared by spawn and despawn, so at most one such entity exists under this id.
     */
    private static final int FAKE_PLAYER_ENTITY_ID = -417_417;
    private static final UUID FAKE_PLAYER_UUID = UUID.fromString("00000000-0000-4000-8000-00000000fa4e");
    private static final String FAKE_PLAYER_NAME = "FakePlayer";
    private static final int DEATH_RESPAWN_DELAY_TICKS = 20;

    private static FakePlayerModule instance;

    private final BooleanSetting spawnWithTotem = new BooleanSetting("Spawn With Totem", true);

    private FakePlayerEntity fakePlayer;
    private class_638 spawnedWorld;
    private int deathRespawnTicks;

    public FakePlayerModule() {
        super("FakePlayer", Category.PLAYER, KeyHelper.KEY_NONE);
        instance = this;
        collectSettings();
    }

    public static FakePlayerModule get() {
        return instance;
    }

    public static boolean isFakePlayer(class_1297 entity) {
        return entity instanceof FakePlayerEntity;
    }

    /**
     * True only when the module exists, is enabled and the entity is a FakePlayerEntity.
     */
    public static boolean shouldSuppressServerPackets(class_1297 entity) {
        FakePlayerModule module = get();
        return module != null && module.isEnabled() && isFakePlayer(entity);
    }

    public boolean shouldSpawnWithTotem() {
        return spawnWithTotem.getValue();
    }

    @Override
    protected void onEnable() {
        spawn();
    }

    @Override
    protected void onDisable() {
        despawn();
    }

    @Override
    public void onTick() {
        if (mc.field_1724 == null || mc.field_1687 == null) {
            despawn();
            return;
        }

        // A new world, or no entity yet, means the old one is gone, so a fresh one is spawned in
        // the current world.
        if (mc.field_1687 != spawnedWorld || fakePlayer == null) {
            spawn();
            return;
        }

        // A dead entity is left in place for 20 ticks before it respawns, and the counter climbs
        // once per tick.
        if (!fakePlayer.method_5805()) {
            deathRespawnTicks++;
            if (deathRespawnTicks >= DEATH_RESPAWN_DELAY_TICKS) {
                spawn();
            }
            return;
        }

        // Respawns if the entity was removed or if the totem setting no longer matches how it was
        // spawned.
        if (fakePlayer.method_31481() || fakePlayer.wasSpawnedWithTotem() != spawnWithTotem.getValue()) {
            spawn();
            return;
        }

        // Reaching this point means the entity is alive, so the death counter resets and the
        // entity is held at its anchor.
        deathRespawnTicks = 0;
        fakePlayer.snapToAnchor();
    }

    private void spawn() {
        if (mc.field_1724 == null || mc.field_1687 == null) {
            return;
        }

        // Removing first guarantees that the fixed id is free before it is reused.
        despawn();

        GameProfile profile = new GameProfile(FAKE_PLAYER_UUID, FAKE_PLAYER_NAME);
        // Copying the local profile's properties onto the fixed UUID and name gives the entity the
        // same profile data.
        profile.getProperties().putAll(mc.field_1724.method_7334().getProperties());

        FakePlayerEntity entity = new FakePlayerEntity(mc.field_1687, profile);
        entity.setSpawnedWithTotem(spawnWithTotem.getValue());

        if (spawnWithTotem.getValue()) {
            entity.method_5673(class_1304.field_6171, new class_1799(class_1802.field_8288));
        }

        class_243 look = mc.field_1724.method_5828(1.0f);
        double distance = 3.0;
        // Uses only the horizontal look components: at (10, 64, 10) looking along +Z with look (0,
        // 0, 1), it spawns at (10, 64, 13). Looking steeply up or down shrinks these components
        // and brings it closer.
        double x = mc.field_1724.method_23317() + look.field_1352 * distance;
        double y = mc.field_1724.method_23318();
        double z = mc.field_1724.method_23321() + look.field_1350 * distance;
        // Turning by 180 degrees from the player's yaw makes the entity face back toward the
        // player, with pitch 0.
        float yaw = mc.field_1724.method_36454() + 180.0f;

        entity.setAnchor(x, y, z, yaw, 0.0f);
        entity.method_5838(FAKE_PLAYER_ENTITY_ID);
        mc.field_1687.method_2942(FAKE_PLAYER_ENTITY_ID, entity);

        fakePlayer = entity;
        spawnedWorld = mc.field_1687;
        deathRespawnTicks = 0;
    }

    private void despawn() {
        // The instanceof check also rejects a null world, and references are cleared in every
        // case.
        if (mc.field_1687 instanceof class_638) {
            mc.field_1687.method_2945(FAKE_PLAYER_ENTITY_ID, class_1297.class_5529.field_26999);
        }
        fakePlayer = null;
        spawnedWorld = null;
        deathRespawnTicks = 0;
    }
}
