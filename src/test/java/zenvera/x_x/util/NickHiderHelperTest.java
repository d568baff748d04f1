/*
 * Checks NickHiderHelper's name replacement, both in styled text and in strings carrying
 * section-sign colour codes.
 */
package zenvera.x_x.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import net.minecraft.class_124;
import net.minecraft.class_2561;

import org.junit.jupiter.api.Test;

class NickHiderHelperTest {
    @Test
    void theWholeNameIsReplacedKeepingTheStylesAroundItAndColourCodesWhole() {
        // Player starts in the first sibling and ends in the second; it is replaced whole, the
        // alias takes the first sibling's style, and the leftover ", " keeps its own style.
        class_2561 text = class_2561.method_43470("Pla").method_27692(class_124.field_1061)
                .method_10852(class_2561.method_43470("yer, ").method_27692(class_124.field_1060))
                .method_10852(class_2561.method_43470("Player").method_27692(class_124.field_1065));
        assertEquals("\"Alias\" #FF5555 + \", \" #55FF55 + \"Alias\" #FFAA00",
                NickHiderHelper.replacePlayerNameOnly(text, "Player", "Alias").toString());
        // With no match the same instance comes back, and null text gives an empty result.
        assertSame(text, NickHiderHelper.replacePlayerNameOnly(text, "Steve", "Alias"));
        assertEquals("", NickHiderHelper.replacePlayerNameOnly(null, "Player", "Alias").getString());

        // In §aPlayer the a is part of the colour code, so only the second aPlayer matches;
        // Player2 and xPlayer are not whole-name matches.
        assertEquals("\u00A7aPlayer \u00A77Alias!", NickHiderHelper.replacePlayerNameInString("\u00A7aPlayer \u00A77aPlayer!", "aPlayer", "Alias"));
        assertEquals("Player2, xPlayer, Alias!", NickHiderHelper.replacePlayerNameInString("Player2, xPlayer, Player!", "Player", "Alias"));
    }
}
