/*
 * Client entrypoint that builds the client side in a fixed order. It first runs the conflict check
 * and registers the key binding. It then constructs every feature module, loads the saved config,
 * creates the folders and pack it needs, and registers three resource-reload listeners. Finally it
 * hooks lifecycle, connection, tick and HUD events. Modules are reached afterwards only through
 * their static get() lookups and ModuleManager, which the event handlers share. On shutdown the
 * config is saved.
 */
package zenvera.x_x.client;

import zenvera.x_x.IncompatibleMods;
import zenvera.x_x.X_x;
import zenvera.x_x.config.ConfigManager;
import zenvera.x_x.gui.ClickGuiModule;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.ModuleManager;
import zenvera.x_x.module.impl.AnnouncementsModule;
import zenvera.x_x.module.impl.ArmorChangerModule;
import zenvera.x_x.module.impl.ArmorHudModule;
import zenvera.x_x.module.impl.AutoTextModule;
import zenvera.x_x.module.impl.BlockOverlayModule;
import zenvera.x_x.module.impl.CapesModule;
import zenvera.x_x.module.impl.ChatToggleModule;
import zenvera.x_x.module.impl.ClockModule;
import zenvera.x_x.module.impl.ComboCounterModule;
import zenvera.x_x.module.impl.ConfigProfilesModule;
import zenvera.x_x.module.impl.CpsModule;
import zenvera.x_x.module.impl.CrosshairModule;
import zenvera.x_x.module.impl.CustomLPModule;
import zenvera.x_x.module.impl.CustomSkyModule;
import zenvera.x_x.module.impl.DamageTintModule;
import zenvera.x_x.module.impl.DropSettingsModule;
import zenvera.x_x.module.impl.EffectIconsModule;
import zenvera.x_x.module.impl.EffectStatusModule;
import zenvera.x_x.module.impl.FakePlayerModule;
import zenvera.x_x.module.impl.FogColourModule;
import zenvera.x_x.module.impl.FpsModule;
import zenvera.x_x.module.impl.FullBrightModule;
import zenvera.x_x.module.impl.GlintModule;
import zenvera.x_x.module.impl.HandTransformModule;
import zenvera.x_x.module.impl.HitBoxesModule;
import zenvera.x_x.module.impl.HitColorModule;
import zenvera.x_x.module.impl.HitSoundsModule;
import zenvera.x_x.module.impl.ItemSwitchModule;
import zenvera.x_x.module.impl.KeystrokesModule;
import zenvera.x_x.module.impl.KillEffectsModule;
import zenvera.x_x.module.impl.NameOptimizerModule;
import zenvera.x_x.module.impl.NameTweaksModule;
import zenvera.x_x.module.impl.NickHiderModule;
import zenvera.x_x.module.impl.NoBlurModule;
import zenvera.x_x.module.impl.NoDeathAnimationModule;
import zenvera.x_x.module.impl.NoElyModule;
import zenvera.x_x.module.impl.NoFireModule;
import zenvera.x_x.module.impl.NoPackWarnsModule;
import zenvera.x_x.module.impl.OldAnimationsModule;
import zenvera.x_x.module.impl.OptifineModule;
import zenvera.x_x.module.impl.ParticlesModule;
import zenvera.x_x.module.impl.PlayerIconsModule;
import zenvera.x_x.module.impl.ReachDisplayModule;
import zenvera.x_x.module.impl.ResourcePackSkipModule;
import zenvera.x_x.module.impl.SaturationModule;
import zenvera.x_x.module.impl.ScoreboardModule;
import zenvera.x_x.module.impl.SkinChangerModule;
import zenvera.x_x.module.impl.StaticItemsModule;
import zenvera.x_x.module.impl.SwingFixModule;
import zenvera.x_x.module.impl.SwingSpeedModule;
import zenvera.x_x.module.impl.TabPingModule;
import zenvera.x_x.module.impl.TimeChangerModule;
import zenvera.x_x.module.impl.TotemDisplayModule;
import zenvera.x_x.module.impl.ViewmodelChangerModule;
import zenvera.x_x.module.impl.VisualRatioModule;
import zenvera.x_x.util.CustomCapes;
import zenvera.x_x.util.CustomItemTextures;
import zenvera.x_x.util.CustomSkins;
import zenvera.x_x.util.GlintColourUtil;
import zenvera.x_x.util.KeybindHandler;
import zenvera.x_x.util.KillEffectsUtil;
import zenvera.x_x.util.LoadUtil;
import zenvera.x_x.util.OptifineCITRuntime;
import zenvera.x_x.util.SaturationUtil;
import zenvera.x_x.util.XxResourcePack;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.minecraft.class_2960;
import net.minecraft.class_3264;
import net.minecraft.class_3300;

@Environment(EnvType.CLIENT)
public class XxClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        // Runs here too, so the check also happens on a client-only launch path.
        IncompatibleMods.crashIfPresent();
        ModKeybinds.register();
        // The instances are not kept. Later code reaches these modules only through their get()
        // methods and ModuleManager.INSTANCE.getModules().
        new ClickGuiModule();
        new ConfigProfilesModule();
        new SwingFixModule();
        new StaticItemsModule();
        new OldAnimationsModule();
        new SwingSpeedModule();
        new NameTweaksModule();
        new TabPingModule();
        new NameOptimizerModule();
        new NickHiderModule();
        new CustomLPModule();
        new SkinChangerModule();
        new CapesModule();
        new PlayerIconsModule();
        new NoFireModule();
        new HitColorModule();
        new DamageTintModule();
        new HitBoxesModule();
        new ChatToggleModule();
        new CrosshairModule();
        new EffectIconsModule();
        new EffectStatusModule();
        new TimeChangerModule();
        new FullBrightModule();
        new FogColourModule();
        new SaturationModule();
        new HitSoundsModule();
        new BlockOverlayModule();
        new NoDeathAnimationModule();
        new FakePlayerModule();
        new NoBlurModule();
        new VisualRatioModule();
        new OptifineModule();
        new CustomSkyModule();
        new NoElyModule();
        new ItemSwitchModule();
        new GlintModule();
        new DropSettingsModule();
        new ScoreboardModule();
        new AnnouncementsModule();
        new AutoTextModule();
        new HandTransformModule();
        new ViewmodelChangerModule();
        new ParticlesModule();
        new KillEffectsModule();
        new TotemDisplayModule();
        new ArmorHudModule();
        new FpsModule();
        new CpsModule();
        new KeystrokesModule();
        new ReachDisplayModule();
        new ComboCounterModule();
        new ClockModule();
        new ArmorChangerModule();
        new ResourcePackSkipModule();
        new NoPackWarnsModule();
        // Runs only after every module above has been constructed.
        ConfigManager.load();
        // get() can return null, so the null check comes before the design modes are refreshed
        // after loading.
        CrosshairModule crosshair = CrosshairModule.get();
        if (crosshair != null) {
            crosshair.refreshDesignModes();
        }
        // The folders and the pack are created before any reload listener or startup hook below
        // can run.
        CustomItemTextures.ensureFolderExists();
        CustomSkins.ensureFolderExists();
        CustomCapes.ensureFolderExists();
        XxResourcePack.ensurePackExists();
        // Each listener needs its own Fabric id; the three use distinct paths under the mod's
        // namespace. They run on every resource reload, including the first one.
        ResourceManagerHelper.get(class_3264.field_14188).registerReloadListener(new SimpleSynchronousResourceReloadListener() {
            @Override
            public class_2960 getFabricId() {
                return new class_2960(X_x.MOD_ID, "optifine_cit_compile");
            }
            @Override
            public void method_14491(class_3300 manager) {
                // Does nothing unless the OptiFine runtime option is on. Any exception is
                // swallowed, so a failure here does not abort the resource reload.
                if (!OptifineModule.isRuntimeEnabled()) return;
                try {
                    OptifineCITRuntime.dropArmorTexturesMissingFrom(manager);
                } catch (Exception ignored) {
                }
            }
        });
        ResourceManagerHelper.get(class_3264.field_14188).registerReloadListener(new SimpleSynchronousResourceReloadListener() {
            @Override
            public class_2960 getFabricId() {
                return new class_2960(X_x.MOD_ID, "glint_colour");
            }

            @Override
            public void method_14491(class_3300 manager) {
                // The cache is cleared first, so refresh recomputes from the newly loaded
                // resources instead of returning stale values.
                GlintColourUtil.invalidateCache();
                GlintColourUtil.refresh();
            }
        });
        ResourceManagerHelper.get(class_3264.field_14188).registerReloadListener(new SimpleSynchronousResourceReloadListener() {
            @Override
            public class_2960 getFabricId() {
                return new class_2960(X_x.MOD_ID, "saturation_post");
            }

            @Override
            public void method_14491(class_3300 manager) {
                // Only marks the saturation state as invalid; the recompute happens wherever
                // SaturationUtil next uses it.
                SaturationUtil.invalidate();
            }
        });
        // Runs once, after the client has fully started, when the resource manager and config are
        // both available.
        ClientLifecycleEvents.CLIENT_STARTED.register(client -> {
            LoadUtil.warm();
            ConfigManager.applyStartupHooks();
            SkinChangerModule skinChanger = SkinChangerModule.get();
            // Only runs for an enabled skin changer. The applied-pack state is invalidated first,
            // so applySkinOverride redoes the work instead of treating it as already applied.
            if (skinChanger != null && skinChanger.isEnabled()) {
                skinChanger.invalidateAppliedSkinPackState();
                skinChanger.applySkinOverride();
            }
            ItemSwitchModule itemSwitch = ItemSwitchModule.get();
            if (itemSwitch != null) {
                itemSwitch.syncItemSwitchResourcesIfNeeded();
            }
            HitSoundsModule hitSounds = HitSoundsModule.get();
            if (hitSounds != null) {
                hitSounds.syncHitSoundResourcesIfNeeded();
            }
        });
        // Warms LoadUtil again on every server join, not only at startup.
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            LoadUtil.warm();
        });
        // A single handler instance is created and captured by the tick lambda, so any state it
        // keeps carries over from tick to tick.
        KeybindHandler keybindHandler = new KeybindHandler();
        ClientTickEvents.START_CLIENT_TICK.register(client -> {
            // Each tick runs exactly one of the two kill-effect paths: the module's tick while it
            // is enabled, otherwise the idle tick. Both run before key bindings are handled.
            KillEffectsModule killEffects = KillEffectsModule.get();
            if (killEffects != null && killEffects.isEnabled()) {
                KillEffectsModule.tick();
            } else {
                KillEffectsUtil.tickWhenIdle();
            }
            keybindHandler.onTick();
        });
        HudRenderCallback.EVENT.register((context, tickDelta) -> {
            // Every frame, each enabled module gets onRender in the order getModules returns.
            // Disabled modules are skipped entirely.
            for (Module module : ModuleManager.INSTANCE.getModules()) {
                if (module.isEnabled()) {
                    module.onRender(context, tickDelta);
                }
            }
        });
        // The GUI is disabled before the config is saved, so save runs after the GUI's disable
        // step has finished.
        ClientLifecycleEvents.CLIENT_STOPPING.register((client) -> {
            ClickGuiModule gui = ClickGuiModule.get();
            if (gui != null && gui.isEnabled()) {
                gui.disable();
            }
            ConfigManager.save();
        });
    }
}
