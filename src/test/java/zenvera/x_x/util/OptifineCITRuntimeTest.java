/*
 * Checks armor CIT rules from end to end: pack directories are written with .properties rules and
 * blank PNGs, handed to the client and to the pack-manager hook so the rules compile, then pruned
 * against the loaded resources. The armor-renderer mixin's texture hook is then asked for each
 * layer, either with no stack or with a worn stack noted by the draw hooks around it. The tests
 * cover rule folders and texture lookup, pack order and missing textures, and matching on name,
 * NBT, enchantment, damage and stack size, with tie-breaks by weight and then by file name.
 */
package zenvera.x_x.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import zenvera.x_x.ClientRun;
import zenvera.x_x.MixinMerge;
import zenvera.x_x.mixin.ArmorFeatureRendererOptifineCITMixin;
import zenvera.x_x.mixin.ResourcePackManagerMixin;
import zenvera.x_x.module.impl.OptifineModule;

import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1738;
import net.minecraft.class_1799;
import net.minecraft.class_1893;
import net.minecraft.class_2522;
import net.minecraft.class_2960;
import net.minecraft.class_3259;
import net.minecraft.class_3262;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

class OptifineCITRuntimeTest {
    /**
     * The item that every rule lists; LAYER_1 and LAYER_2 are its vanilla layer ids, which come
     * back unchanged when no rule applies.
     */
    private static final class_1738 CHESTPLATE = new class_1738(new class_2960("diamond_chestplate"), class_1304.field_6174, 528);
    private static final class_2960 LAYER_1 = new class_2960("minecraft", "textures/models/armor/diamond_layer_1.png");
    private static final class_2960 LAYER_2 = new class_2960("minecraft", "textures/models/armor/diamond_layer_2.png");

    @TempDir
    Path gameDir;
    private ClientRun run;

    @BeforeEach
    void start() {
        run = ClientRun.start(gameDir);
        // Rules take effect only while OptifineModule is on; the first test turns it off to show
        // this.
        OptifineModule.get().enable();
    }

    /**
     * A null properties argument writes a blank 64x32 PNG at the path; only the file's existence
     * matters to the rules.
     */
    private void write(String pack, String path, String properties) throws IOException {
        Path file = gameDir.resolve(pack + "/assets/minecraft/" + path);
        Files.createDirectories(file.getParent());
        if (properties == null) {
            ImageIO.write(new BufferedImage(64, 32, BufferedImage.TYPE_INT_ARGB), "png", file.toFile());
        } else {
            Files.writeString(file, properties);
        }
    }

    /** The packs are created (the rules compile), then the reload listener checks their textures. */
    private void reload(String... packNames) {
        List<class_3262> packs = List.of(packNames).stream().map(name -> (class_3262) new class_3259(name, gameDir.resolve(name), false)).toList();
        run.client.setResourcePacks(packs);
        // The hook receives the pack list as its return value, and the rules compile there; the
        // texture check must come after it so that it has rules to prune.
        MixinMerge.call(new ResourcePackManagerMixin(), "x_x$addUnifiedResourcePack", new CallbackInfoReturnable<>("method_29211", true, packs));
        OptifineCITRuntime.dropArmorTexturesMissingFrom(run.client.method_1478());
    }

    /**
     * No stack is noted here, so the hook decides from the item and the vanilla id alone,
     * returning the vanilla id when no rule applies.
     */
    private static class_2960 armourTexture(class_1738 item, class_2960 vanilla) {
        CallbackInfoReturnable<class_2960> cir = new CallbackInfoReturnable<>("method_4174", true, vanilla);
        MixinMerge.call(new ArmorFeatureRendererOptifineCITMixin(), "x_x$citArmorTexture", item, false, null, cir);
        return cir.getReturnValue();
    }

    /** The chestplate layer of a stack worn while method_4169 draws it, as the three hooks see it. */
    private static class_2960 wornTexture(String nbt, int count, int sharpness) {
        // Builds the stack from an NBT string, a count and an optional sharpness level, then puts
        // it in a wearer's chest slot.
        class_1799 stack = new class_1799(CHESTPLATE, count);
        stack.method_7980(class_2522.method_10718(nbt));
        if (sharpness > 0) {
            stack.method_7978(class_1893.field_9118, sharpness);
        }
        class_1309 wearer = new class_1309(null);
        wearer.method_5673(class_1304.field_6174, stack);
        ArmorFeatureRendererOptifineCITMixin mixin = new ArmorFeatureRendererOptifineCITMixin();
        Object[] args = {null, null, wearer, class_1304.field_6174, 0, null, new CallbackInfo("method_4169", false)};
        // noteStack and forgetStack receive the same argument array and bracket the texture call,
        // so the hook sees this stack only while the layer is looked up.
        MixinMerge.call(mixin, "x_x$noteStack", args);
        CallbackInfoReturnable<class_2960> cir = new CallbackInfoReturnable<>("method_4174", true, LAYER_1);
        MixinMerge.call(mixin, "x_x$citArmorTexture", CHESTPLATE, false, null, cir);
        MixinMerge.call(mixin, "x_x$forgetStack", args);
        return cir.getReturnValue();
    }

    @Test
    void aWornStackAnArmourRuleMatchesTakesTheRulesLayers() throws IOException {
        // The rule maps only layer 1, to ruby_layer_1 in its own folder; a diamond_layer_2.png
        // sits beside it.
        write("pack", "optifine/cit/diamond/diamond.properties", "type=armor\nitems=diamond_chestplate\ntexture.diamond_layer_1=ruby_layer_1\n");
        write("pack", "optifine/cit/diamond/ruby_layer_1.png", null);
        write("pack", "optifine/cit/diamond/diamond_layer_2.png", null);
        reload("pack");
        assertEquals(new class_2960("minecraft", "optifine/cit/diamond/ruby_layer_1.png"), armourTexture(CHESTPLATE, LAYER_1));
        // Layer 2 has no texture entry, so the file in the rule's folder named after the vanilla
        // texture is used.
        assertEquals(new class_2960("minecraft", "optifine/cit/diamond/diamond_layer_2.png"), armourTexture(CHESTPLATE, LAYER_2));
        class_1738 helmet = new class_1738(new class_2960("diamond_helmet"), class_1304.field_6169);
        // The helmet is not listed in items, so its layer stays vanilla; after disabling, the
        // chestplate gets vanilla too.
        assertEquals(LAYER_1, armourTexture(helmet, LAYER_1));
        OptifineModule.get().disable();
        assertEquals(LAYER_1, armourTexture(CHESTPLATE, LAYER_1));
    }

    @Test
    void onlyArmourRulesWithTexturesTheResourcesHaveMatchAndTheLastPackWins() throws IOException {
        // A type=item rule, which is ignored for armor even though it lists the chestplate.
        write("a", "optifine/cit/item.properties", "type=item\nitems=diamond_chestplate\ntexture.diamond_layer_2=item\n");
        write("a", "optifine/cit/item.png", null);
        // items may carry the minecraft: prefix; layer 2 points at gone, which has no PNG, so that
        // layer stays vanilla.
        write("a", "optifine/cit/red.properties", "type=armor\nitems=minecraft:diamond_chestplate\ntexture.diamond_layer_1=red_layer_1\ntexture.diamond_layer_2=gone\n");
        write("a", "optifine/cit/red_layer_1.png", null);
        write("a", "optifine/shared/blue_layer_1.png", null);
        // Pack b uses the mcpatcher/cit folder, a space-separated items list and a ~/ path
        // resolving under optifine/, to a file that only pack a holds.
        write("b", "mcpatcher/cit/blue.properties", "type=armor\nitems=iron_chestplate diamond_chestplate\ntexture.diamond_layer_1=~/shared/blue_layer_1\n");
        reload("a");
        assertEquals(new class_2960("minecraft", "optifine/cit/red_layer_1.png"), armourTexture(CHESTPLATE, LAYER_1));
        assertEquals(LAYER_2, armourTexture(CHESTPLATE, LAYER_2));
        reload("a", "b");
        // With a loaded before b, both rules apply and b, as the last pack, wins.
        assertEquals(new class_2960("minecraft", "optifine/shared/blue_layer_1.png"), armourTexture(CHESTPLATE, LAYER_1));
        reload("b");
        // With b alone, its texture is missing from the resources, so the rule is dropped and
        // vanilla comes back.
        assertEquals(LAYER_1, armourTexture(CHESTPLATE, LAYER_1));
    }

    @Test
    void anArmourRuleChangesOnlyTheWornStacksItsConditionsMatchAndTheHigherWeightThenTheFirstFileNameWins() throws IOException {
        // Each entry is a file name, a colon, then the rule's condition lines; splitting at the
        // first colon turns tier:nbt.tier=iregex:gold|iron into file tier with condition
        // nbt.tier=iregex:gold|iron.
        String[] rules = {"name:nbt.display.Name=Special", "glob:weight=1\nnbt.display.Name=ipattern:*s?ecial!",
                "tier:nbt.tier=iregex:gold|iron", "ench:enchantments=sharpness\nenchantmentLevels=2-3",
                "worn:damage=50-100%", "size:stackSize=2-"};
        for (String rule : rules) {
            String name = rule.substring(0, rule.indexOf(':'));
            write("pack", "optifine/cit/" + name + ".properties", "type=armor\nitems=diamond_chestplate\ntexture.diamond_layer_1=" + name
                    + "_layer_1\n" + rule.substring(name.length() + 1) + "\n");
            write("pack", "optifine/cit/" + name + "_layer_1.png", null);
        }
        reload("pack");
        // Each case holds the NBT, the count, the sharpness level and the rule expected to win,
        // with null meaning vanilla.
        Object[][] cases = {
                {"{}", 1, 0, null},
                {"{display:{Name:'{\"text\":\"Special\"}'}}", 1, 0, "name"},
                {"{display:{Name:'\"Specials\"'}}", 1, 0, null},
                {"{display:{Name:'\"The SPECIAL!\"'}}", 1, 0, "glob"},
                {"{tier:\"IRON\"}", 1, 0, "tier"},
                {"{tier:\"copper\"}", 1, 0, null},
                {"{}", 1, 2, "ench"},
                {"{}", 1, 5, null},
                {"{Damage:300}", 1, 0, "worn"},
                {"{Damage:100}", 1, 0, null},
                {"{}", 2, 0, "size"},
                {"{display:{Name:'\"Special\"'}}", 2, 0, "name"},
                {"{display:{Name:'\"Special!\"'}}", 1, 2, "glob"}};
        // Specials fails both the exact name and the glob, which needs a trailing !; The SPECIAL!
        // matches the glob ignoring case; IRON matches the iregex, copper doesn't; sharpness 5
        // falls outside 2-3; Damage 300 matches the 50-100% rule and 100 doesn't.
        for (Object[] c : cases) {
            class_2960 expected = c[3] == null ? LAYER_1 : new class_2960("minecraft", "optifine/cit/" + c[3] + "_layer_1.png");
            // When two rules match, count 2 with name Special picks name over size, both at weight
            // 0, by file name order, and Special! with sharpness 2 picks glob over ench through
            // its weight of 1.
            assertEquals(expected, wornTexture((String) c[0], (int) c[1], (int) c[2]), c[0] + " " + c[1] + " " + c[2]);
        }
    }
}
