/*
 * Tests the sidebar hooks that move, scale, restyle or hide the scoreboard and rewrite the local
 * player's name in it. sidebar replays one sidebar draw against a recording DrawContext and
 * returns the recorded calls. The HEAD hook may cancel the whole draw; otherwise the body fill,
 * the title fill, one Text line, one score string and the end hook run in that order. The module's
 * HudBounds are checked after a draw, so they describe the last frame. Each test begins in a new
 * world with the module enabled.
 */
package zenvera.x_x.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import zenvera.x_x.MixinMerge;
import zenvera.x_x.module.impl.CustomLPModule;
import zenvera.x_x.module.impl.NickHiderModule;
import zenvera.x_x.module.impl.ScoreboardModule;
import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.module.setting.NumberSetting;
import zenvera.x_x.module.setting.StringSetting;
import zenvera.x_x.util.HudBounds;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_268;
import net.minecraft.class_310;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_638;
import net.minecraft.class_746;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

class ScoreboardMixinTest {
    private final class_310 client = class_310.method_1551();
    /**
     * JUnit creates a new test instance per test, so the HUD and all three modules start fresh
     * each time.
     */
    private final class_329 hud = MixinMerge.create(class_329.class, ScoreboardMixin.class);
    private final ScoreboardModule scoreboard = new ScoreboardModule();
    private final NickHiderModule nickHider = new NickHiderModule();
    private final CustomLPModule customLP = new CustomLPModule();

    @BeforeEach
    void inAWorld() {
        client.field_1687 = new class_638();
        client.field_1724 = new class_746(client.field_1687);
        scoreboard.enable();
    }

    @AfterEach
    void leave() {
        client.field_1687 = null;
        client.field_1724 = null;
    }

    /** One sidebar as InGameHud.renderScoreboardSidebar draws it, through the mixin's hooks: body, title row, a line and its score. */
    private List<String> sidebar(class_2561 line, String score) {
        class_332 context = new class_332();
        CallbackInfo head = new CallbackInfo("method_1757", true);
        MixinMerge.call(hud, "x_x$hideScoreboard", context, null, head);
        if (!head.isCancelled()) {
            MixinMerge.call(hud, "x_x$redirectScoreboardFill", context, 800, 110, 900, 150, 0x4D000000);
            MixinMerge.call(hud, "x_x$redirectScoreboardFill", context, 800, 100, 900, 110, 0x66000000);
            MixinMerge.call(hud, "x_x$redirectScoreboardText", context, client.field_1772, line, 802, 111, -1, false);
            MixinMerge.call(hud, "x_x$redirectScoreboardTextString", context, client.field_1772, score, 880, 111, -1, false);
            MixinMerge.call(hud, "x_x$onScoreboardRenderEnd", context, null, new CallbackInfo("method_1757", false));
        }
        return context.calls();
    }

    private List<String> sidebar() {
        // The score arrives as a legacy string with a §c colour code, not as styled text.
        return sidebar(class_2561.method_43470("Kills"), "\u00A7c12");
    }

    private void set(String setting, double value) {
        MixinMerge.<NumberSetting>setting(scoreboard, setting).setValue(value);
    }

    private void set(String setting, boolean value) {
        MixinMerge.<BooleanSetting>setting(scoreboard, setting).setValue(value);
    }

    @Test
    void theSidebarIsMovedScaledOrHiddenAndItsTrackedBoundsAreTheModulesHudBounds() {
        List<String> square = List.of("fill 800,110 to 900,150 color 4D000000", "fill 800,100 to 900,110 color 66000000",
                "text \"Kills\" at 802,111 color FFFFFFFF");
        // Only three calls are recorded because scores are hidden by default; the colour -1 is
        // recorded as FFFFFFFF.
        assertEquals(square, sidebar());
        assertEquals(new HudBounds(800, 100, 100, 50), scoreboard.getHudBounds());

        set("X Offset", -10);
        set("Y Offset", 5);
        set("Scale", 200);
        // Origin 800,100 moves to 790,105, and every offset from it doubles at Scale 200. So the
        // body 800,110–900,150 becomes 790,125–990,205, and text at 802,111 becomes 794,127.
        assertEquals(List.of("fill 790,125 to 990,205 color 4D000000", "fill 790,105 to 990,125 color 66000000",
                "text \"Kills\" at 794,127 color FFFFFFFF"), sidebar());
        assertEquals(new HudBounds(790, 105, 200, 100), scoreboard.getHudBounds());

        set("Shown", false);
        // With Shown off, the HEAD hook cancels the draw, so nothing is recorded and the bounds
        // are null.
        assertEquals(List.of(), sidebar());
        assertNull(scoreboard.getHudBounds());
    }

    @Test
    void backgroundAndScoresFollowTheStyleSettings() {
        sidebar();
        set("showNumbers", true);
        // Index 3 is the score, after the two fills and the line; it keeps its §c code as given.
        assertEquals("text \"\u00A7c12\" at 880,111 color FFFFFFFF", sidebar().get(3));

        set("No Background", true);
        // No Background keeps both fills but makes their colour fully transparent.
        assertEquals(List.of("fill 800,110 to 900,150 color 00000000", "fill 800,100 to 900,110 color 00000000"), sidebar().subList(0, 2));

        set("No Background", false);
        set("Rounded", true);
        List<String> rounded = sidebar();
        // Rounded redraws the 800,100–900,150 box in the body colour as strips. The top row at 100
        // is inset by 4, and entry 12 is the full-width middle from 106 to 144, which pushes the
        // line text to index 13.
        assertEquals("fill 804,100 to 896,101 color 4D000000", rounded.get(0));
        assertEquals("fill 800,106 to 900,144 color 4D000000", rounded.get(12));
        assertEquals("text \"Kills\" at 802,111 color FFFFFFFF", rounded.get(13));
    }

    @Test
    void theLocalPlayersNameAndPrefixTakeTheNickAndTheCustomPrefixButNotANameThatHoldsIt() {
        class_2561 line = class_2561.method_43470("[M] ").method_27692(class_124.field_1065)
                .method_10852(class_2561.method_43470("Player").method_27692(class_124.field_1061));
        nickHider.enable();
        MixinMerge.<StringSetting>setting(nickHider, "Name").setValue("Alias");
        // The nick replaces only the name part and keeps the gold and red styles; the plain score
        // string is rewritten the same way.
        assertEquals(List.of("text \"[M] \" #FFAA00 + \"Alias\" #FF5555 at 802,111 color FFFFFFFF",
                "text \"\u00A7c[M] Alias\" at 880,111 color FFFFFFFF"), sidebar(line, "\u00A7c[M] Player").subList(2, 4));

        // The team prefix [M] is what the custom prefix replaces; &a becomes green (55FF55) in the
        // line and §a in the score string.
        class_268 team = new class_268();
        team.setPrefix(class_2561.method_43470("[M] "));
        client.field_1724.setScoreboardTeam(team);
        customLP.enable();
        customLP.setPrefix("&aVIP ");
        assertEquals(List.of("text \"VIP \" #55FF55 + \"Alias\" #FF5555 at 802,111 color FFFFFFFF",
                "text \"\u00A7c\u00A7aVIP Alias\" at 880,111 color FFFFFFFF"), sidebar(line, "\u00A7c[M] Player").subList(2, 4));
        // Names that merely contain Player, such as Player2 or xPlayer, are left unchanged.
        assertEquals(List.of("text \"[M] Player2\" at 802,111 color FFFFFFFF", "text \"\u00A7c[M] xPlayer\" at 880,111 color FFFFFFFF"),
                sidebar(class_2561.method_43470("[M] Player2"), "\u00A7c[M] xPlayer").subList(2, 4));
    }
}
