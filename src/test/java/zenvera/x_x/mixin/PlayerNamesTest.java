/*
 * Drives the player-list and nametag mixins on a simulated client to test how names are decorated.
 * The cases are icons chosen through the PlayerIcons panel, a crown for listed developers, the
 * nick and custom prefix for the local player, and ping and nametag-background tweaks. Each test
 * starts a ClientRun in its own temp game directory and builds the tab HUD and an entity renderer
 * as mixin-merged objects over that client. tabName and nametag call the RETURN and argument hooks
 * directly, while openPanel and run.click drive the GUI; the client's player and world are cleared
 * after every test.
 */
package zenvera.x_x.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.lwjgl.glfw.GLFW.*;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;

import zenvera.x_x.ClientRun;
import zenvera.x_x.MixinMerge;
import zenvera.x_x.module.impl.CustomLPModule;
import zenvera.x_x.module.impl.NameOptimizerModule;
import zenvera.x_x.module.impl.NameTweaksModule;
import zenvera.x_x.module.impl.NickHiderModule;
import zenvera.x_x.module.impl.PlayerIconsModule;
import zenvera.x_x.module.impl.TabPingModule;
import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.module.setting.StringSetting;
import zenvera.x_x.util.PlayerIcons;

import com.mojang.authlib.GameProfile;
import net.minecraft.class_124;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_355;
import net.minecraft.class_4587;
import net.minecraft.class_634;
import net.minecraft.class_640;
import net.minecraft.class_742;
import net.minecraft.class_897;
import net.minecraft.class_898;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

class PlayerNamesTest {
    /** Listed in the test copy of developer_badges.txt. */
    private static final UUID DEVELOPER = UUID.fromString("5f0d7b51-9b3c-4c5e-9d4a-2a6e1b7c3d10");
    private static final String STAR = "\"\uE001\" font x_x:player_icons + \" \" + \"Player\"";

    @TempDir
    Path gameDir;
    private ClientRun run;
    /**
     * Built in start() against run.client, so hooks called through it read that run's modules and
     * player list.
     */
    private class_355 tab;
    private class_897<?> renderer;

    @BeforeEach
    void start() {
        run = ClientRun.start(gameDir);
        tab = MixinMerge.create(class_355.class, PlayerListHudMixin.class, run.client);
        renderer = MixinMerge.create(class_897.class, EntityRendererMixin.class, new class_898(), run.client.field_1772);
    }

    @AfterEach
    void leave() {
        run.client.field_1724 = null;
        run.client.field_1687 = null;
    }

    private static class_2561 text(String string) {
        return class_2561.method_43470(string);
    }

    private static class_2561 red(String string) {
        return class_2561.method_43470(string).method_27692(class_124.field_1061);
    }

    /** A world on a server whose player list the test fills. */
    private void join() {
        run.join();
        // An empty network handler replaces the joined one, so the player list holds only the
        // entries tests add through listed.
        run.client.setNetworkHandler(new class_634());
    }

    /**
     * Registers a player-list entry for the player with the given latency on the current network
     * handler, where the hooks look up pings and ids, and returns it for tabName.
     */
    private class_640 listed(class_1657 player, int latency) {
        class_640 entry = new class_640(player.method_7334());
        entry.setLatency(latency);
        run.client.method_1562().addPlayerListEntry(player.method_5667(), entry);
        return entry;
    }

    /** The name PlayerListHud.getPlayerName returns, through the mixin's RETURN hook. */
    private class_2561 tabName(class_640 entry, class_2561 name) {
        CallbackInfoReturnable<class_2561> cir = new CallbackInfoReturnable<>("method_1918", true, name);
        MixinMerge.call(tab, "x_x$modifyTabListName", entry, cir);
        return cir.getReturnValue();
    }

    /** The label EntityRenderer.renderLabelIfPresent is given, through the mixin's HEAD argument hook. */
    private class_2561 nametag(class_1297 player, class_2561 name) {
        // An argument hook returns the replacement value, so the result is the label the renderer
        // would receive.
        return (class_2561) MixinMerge.call(renderer, "x_x$modifyLabelText", name, player);
    }

    /**
     * Right shift opens the click GUI, and one tick lets it appear before the clicks. Button 0 is
     * a left click on the Player category; button 1 is a right click on the module, which the
     * later clicks on the module's own buttons rely on.
     */
    private void openPanel(String module) {
        run.key(GLFW_KEY_RIGHT_SHIFT);
        run.release(GLFW_KEY_RIGHT_SHIFT);
        run.tick(1);
        run.click("Player", 0);
        run.click(module, 1);
    }

    /**
     * Only the file names matter: each icon is a blank 8×8 ARGB PNG in the icons folder, which is
     * created if missing.
     */
    private void icons(String... names) throws IOException {
        Path icons = Files.createDirectories(gameDir.resolve("config/x_x/player_icons/icons"));
        for (String name : names) {
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB), "png", icons.resolve(name + ".png").toFile());
        }
    }

    @Test
    void aChosenIconGoesBeforeTheLocalPlayersNamesUntilClearedAndComesBackAfterARestart() throws IOException {
        icons("star", "heart");
        openPanel("PlayerIcons");
        run.click("Select icon", 0);
        // Without a world, Select icon shows this message instead of the icon list.
        assertNotNull(run.find("Join a world first"));

        join();
        class_640 local = listed(run.client.field_1724, 0);
        class_742 other = new class_742(run.client.field_1687, new GameProfile(UUID.randomUUID(), "Other"));
        class_640 otherEntry = listed(other, 0);
        run.click("Select icon", 0);
        assertNotNull(run.find("heart"));
        run.click("star", 0);
        // Choosing an icon must trigger exactly one resource reload within three ticks.
        assertEquals(1, run.reloadsIn(3));
        Path assets = gameDir.resolve("config/x_x/resource_pack/assets/x_x");
        // The generated font maps U+E001 to the copied texture, with height 8 matching the 8-pixel
        // image and ascent 7.
        assertTrue(Files.readString(assets.resolve("font/player_icons.json"))
                .contains("\"file\":\"x_x:font/player_icons/e001.png\",\"ascent\":7,\"height\":8,\"chars\":[\"\uE001\"]"));
        assertTrue(Files.isRegularFile(assets.resolve("textures/font/player_icons/e001.png")));
        assertEquals(STAR, tabName(local, text("Player")).toString());
        assertEquals(STAR, nametag(run.client.field_1724, text("Player")).toString());
        class_2561 name = text("Other");
        // Another player's name comes back as the same object, so only the local player gets the
        // icon.
        assertSame(name, tabName(otherEntry, name));
        assertSame(name, nametag(other, name));

        run.key(GLFW_KEY_ESCAPE);
        // Escape and then a restart from the same directory check that the chosen icon was saved
        // and is read back.
        run = ClientRun.start(gameDir);
        assertEquals("star", PlayerIcons.getLocalIconId());
        assertEquals(STAR, tabName(local, text("Player")).toString());
        openPanel("PlayerIcons");
        // Clearing the icon makes both hooks return the local player's name untouched.
        run.click("Clear icon", 0);
        name = text("Player");
        assertSame(name, tabName(local, name));
        assertSame(name, nametag(run.client.field_1724, name));
    }

    @Test
    void aListedDeveloperHasTheCrownBeforeTheirNamesUnlessTheyHaveTheirOwnIcon() throws IOException {
        join();
        class_742 developer = new class_742(run.client.field_1687, new GameProfile(DEVELOPER, "Dev"));
        class_640 entry = listed(developer, 0);
        // The gold crown string plus a space, followed by the unstyled name, for a UUID listed as
        // a developer.
        String crowned = "\"\u265B \" #FFAA00 + \"Dev\"";
        assertEquals(crowned, tabName(entry, text("Dev")).toString());
        assertEquals(crowned, nametag(developer, text("Dev")).toString());
        class_2561 name = text("Player");
        // The local player is not a listed developer, so both hooks leave the name as is.
        assertSame(name, tabName(listed(run.client.field_1724, 0), name));
        assertSame(name, nametag(run.client.field_1724, name));

        icons("heart", "star");
        // Assigning the developer the star icon, reloading and enabling the module makes the icon
        // replace the crown.
        Files.writeString(gameDir.resolve("config/x_x/player_icons/players.json"), "{\"" + DEVELOPER + "\":\"star\"}");
        PlayerIcons.load();
        PlayerIconsModule.get().enable();
        assertEquals("\"\uE001\" font x_x:player_icons + \" \" + \"Dev\"", tabName(entry, text("Dev")).toString());
    }

    private boolean pingDrawnInTab(class_332 context, class_640 entry) {
        CallbackInfo ci = new CallbackInfo("method_1923", true);
        MixinMerge.call(tab, "x_x$renderPingText", context, 60, 100, 20, entry, ci);
        return ci.isCancelled();
    }

    /**
     * True when the hook cancelled the vanilla label call so the ping can be drawn above the name
     * instead.
     */
    private boolean pingDrawnAbove(class_1297 player) {
        CallbackInfo ci = new CallbackInfo("method_3926", true);
        MixinMerge.call(renderer, "x_x$renderPingAboveName", player, text("Other"), new class_4587(), null, 0, ci);
        return ci.isCancelled();
    }

    /**
     * The mark hook records the entity's state, and the background hook, which is not given the
     * entity, answers from that record. So the first call must come first. 0x40000000 stands in
     * for the vanilla background colour.
     */
    private int background(class_1297 entity) {
        MixinMerge.call(renderer, "x_x$markNameOptimizerActive", entity, text("Other"), new class_4587(), null, 0,
                new CallbackInfo("method_3926", false));
        return (int) MixinMerge.call(renderer, "x_x$removeNameTagBackground", 0x40000000);
    }

    @Test
    void localNamesAloneTakeTheNickAndPrefixWhilePingsAndBackgroundsFollowTheirModules() {
        join();
        class_640 local = listed(run.client.field_1724, 42);
        NickHiderModule nickHider = NickHiderModule.get();
        MixinMerge.<StringSetting>setting(nickHider, "Name").setValue("Hidden");
        nickHider.enable();
        // The nick replaces only the text and keeps the original style: red input gives Hidden in
        // FF5555.
        assertEquals("\"Hidden\" #FF5555", tabName(local, red("Player")).toString());
        assertEquals("\"Hidden\" #FF5555", nametag(run.client.field_1724, red("Player")).toString());
        // The &6 code makes the prefix gold (FFAA00), placed before the nick in both the tab list
        // and the nametag.
        CustomLPModule.get().setPrefix("&6[King] ");
        CustomLPModule.get().enable();
        String prefixed = "\"[King] \" #FFAA00 + \"Hidden\" #FF5555";
        assertEquals(prefixed, tabName(local, red("Player")).toString());
        assertEquals(prefixed, nametag(run.client.field_1724, red("Player")).toString());
        class_742 player2 = new class_742(run.client.field_1687, new GameProfile(UUID.randomUUID(), "Player2"));
        // Other players keep their names, even one carrying a rank in brackets.
        assertEquals("\"[Member] Player2\"", tabName(listed(player2, 0), text("[Member] Player2")).toString());
        assertEquals("\"[Member] Player2\"", nametag(player2, text("[Member] Player2")).toString());

        class_332 context = new class_332();
        // The latency column width passes through as 13 while TabPing is off and becomes 40 once
        // it is on.
        assertEquals(13, MixinMerge.call(tab, "x_x$widenLatencyColumn", 13));
        assertFalse(pingDrawnInTab(context, local));
        TabPingModule.get().enable();
        assertEquals(40, MixinMerge.call(tab, "x_x$widenLatencyColumn", 13));
        assertTrue(pingDrawnInTab(context, local));
        // The local entry's latency of 42 is drawn as 42ms in grey with a shadow.
        assertEquals(List.of("text \"42ms\" at 136,20 color FFA0A0A0 shadow"), context.calls());

        class_742 other = new class_742(run.client.field_1687, new GameProfile(UUID.randomUUID(), "Other"));
        listed(other, 80);
        NameTweaksModule nameTweaks = NameTweaksModule.get();
        MixinMerge.<BooleanSetting>setting(nameTweaks, "Name Tag Ping").setValue(true);
        assertEquals("\"Other\"", nametag(other, text("Other")).toString());
        nameTweaks.enable();
        // With Name Tag Ping set and the module on, the other player's latency of 80 is appended
        // after a space as [80ms].
        assertEquals("\"Other\" + \" \" + \"[80ms]\"", nametag(other, text("Other")).toString());
        MixinMerge.<BooleanSetting>setting(nameTweaks, "Ping Above Name").setValue(true);
        // Ping Above Name moves the ping off the label and into a separate see-through draw with a
        // background.
        assertEquals("\"Other\"", nametag(other, text("Other")).toString());
        assertTrue(pingDrawnAbove(other));
        assertTrue(run.client.field_1772.drawn().contains("text \"[80ms]\" at -18.0,-10.0 color 20FFFFFF background 3F000000 see-through"));
        nameTweaks.disable();
        assertFalse(pingDrawnAbove(other));

        // With NameOptimizer on, a player's nametag loses its background (0), while a non-player
        // living entity keeps the default. After disabling, players keep the default too.
        assertEquals(0, background(other));
        assertEquals(0x40000000, background(new class_1309(run.client.field_1687)));
        NameOptimizerModule.get().disable();
        assertEquals(0x40000000, background(other));
    }
}
