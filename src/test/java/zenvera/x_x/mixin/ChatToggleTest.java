/*
 * Drives the chat filter in two ways: through a running client's panel and keybind, and by calling
 * ChatToggleModule directly. Both read what a class_338 built with ChatHudChatToggleMixin would
 * draw, by calling the mixin's x_x$visibleLines hook with the chat as its argument. Messages go in
 * through method_1812 in order, and the drawn list comes back newest first.
 */
package zenvera.x_x.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.lwjgl.glfw.GLFW.*;

import java.nio.file.Path;
import java.util.List;

import zenvera.x_x.ClientRun;
import zenvera.x_x.MixinMerge;
import zenvera.x_x.module.impl.ChatToggleModule;

import net.minecraft.class_2561;
import net.minecraft.class_303;
import net.minecraft.class_338;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ChatToggleTest {
    @TempDir
    Path gameDir;

    private static class_338 chat(String... messages) {
        class_338 chat = MixinMerge.create(class_338.class, ChatHudChatToggleMixin.class);
        for (String message : messages) {
            chat.method_1812(class_2561.method_43470(message));
        }
        return chat;
    }

    /** The lines ChatHud.render draws, newest first, through the mixin's redirect of its visible lines. */
    @SuppressWarnings("unchecked")
    private static List<class_303.class_7590> drawn(class_338 chat) {
        return (List<class_303.class_7590>) MixinMerge.call(chat, "x_x$visibleLines", chat);
    }

    private static List<String> drawnText(class_338 chat) {
        return drawn(chat).stream().map(class_303.class_7590::content).toList();
    }

    @Test
    void withTheExceptionGgOnlyTheTwoLinesOfGgWpAreDrawnWithNoneNothingAndOffAll() {
        ClientRun run = ClientRun.start(gameDir);
        run.key(GLFW_KEY_RIGHT_SHIFT);
        run.tick(1);
        run.click("Hud", 0);
        run.click("ChatToggle", 1);
        run.click("+ Add exception", 0);
        run.type("gg");
        run.key(GLFW_KEY_ENTER);
        run.click("Key: ", 0);
        assertNotNull(run.find("Press a key..."));
        run.key(GLFW_KEY_C);
        assertNotNull(run.find("Key: C"));
        run.key(GLFW_KEY_ESCAPE);
        run.release(GLFW_KEY_ESCAPE);

        // The message is 56 characters long and wraps at 53, so it draws as two lines; newest
        // first puts its 3-character tail ahead of its head.
        String ggWp = "gg wp " + "x".repeat(50);
        class_338 chat = chat("hello", ggWp, "bye");
        List<String> wrapped = List.of(ggWp.substring(53), ggWp.substring(0, 53));
        assertEquals(List.of("bye", wrapped.get(0), wrapped.get(1), "hello"), drawnText(chat));
        // C is released after the bind capture, and a tick follows each step, so the new press
        // reaches the module as its bind and turns the filter on.
        run.release(GLFW_KEY_C);
        run.tick(1);
        run.key(GLFW_KEY_C);
        run.tick(1);
        assertEquals(wrapped, drawnText(chat));
        run.release(GLFW_KEY_C);

        // A second start on the same game directory reloads the saved exception; the chat built
        // before it now shows the new run's module state.
        run = ClientRun.start(gameDir);
        assertEquals(List.of("gg"), ChatToggleModule.get().getExceptionEntries());
        run.key(GLFW_KEY_RIGHT_SHIFT);
        run.tick(1);
        run.click("Hud", 0);
        run.click("ChatToggle", 0);
        run.click("ChatToggle", 1);
        run.click("gg", 0);
        run.click("Remove", 0);
        // With the filter on and its only exception removed, nothing is drawn.
        assertEquals(List.of(), drawnText(chat));
    }

    @Test
    void eachWrappedMessageIsKeptOrHiddenWholeInLowerCaseAndFilteredAgainOnlyWhenTheChatChanges() {
        ChatToggleModule module = new ChatToggleModule();
        module.enable();
        module.addException("GG");
        class_338 chat = chat("GG", "y".repeat(60), "Gg ez");
        // The match ignores case and also finds gg inside "Gg ez"; the 60-character message has no
        // gg and is dropped with both its wrapped lines.
        assertEquals(List.of("Gg ez", "GG"), drawnText(chat));
        // While the chat is unchanged the same list object comes back, not a refiltered copy.
        assertSame(drawn(chat), drawn(chat));
        chat.method_1812(class_2561.method_43470("gg"));
        assertEquals(List.of("gg", "Gg ez", "GG"), drawnText(chat));

        // With one entry, index 1 and index -1 are both out of range, and the next assertion shows
        // neither call changed the list.
        module.updateException(1, "y");
        module.removeException(-1);
        assertEquals(List.of("GG"), module.getExceptionEntries());
        module.updateException(0, "Y");
        // Under exception Y the y message is kept: 60 characters wrap as 53 plus 7, and the newest
        // line drawn is the 7-character tail.
        assertEquals("y".repeat(7), drawnText(chat).get(0));
        module.removeException(0);
        // Removing the last exception leaves the module on with nothing to keep, so no line is
        // drawn.
        assertEquals(List.of(), drawnText(chat));
    }
}
