// Stand-in for Minecraft's MutableText (class_5250).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Its content is always a literal string, so no translatable or other content kinds are held.
 */
public class class_5250 implements class_2561 {
    private final String string;
    private final List<class_2561> siblings = new ArrayList<>();
    private class_2583 style;

    class_5250(String string, class_2583 style) {
        this.string = string;
        this.style = style;
    }

    @Override
    public String getString() {
        StringBuilder text = new StringBuilder(string);
        siblings.forEach(sibling -> text.append(sibling.getString()));
        return text.toString();
    }

    @Override
    public class_2583 method_10866() {
        return style;
    }

    @Override
    public class_5250 method_27661() {
        class_5250 copy = new class_5250(string, style);
        copy.siblings.addAll(siblings);
        return copy;
    }

    public class_5250 method_10852(class_2561 text) {
        siblings.add(text);
        return this;
    }

    public class_5250 method_10862(class_2583 style) {
        this.style = style;
        return this;
    }

    public class_5250 method_27692(class_124 formatting) {
        this.style = style.method_27706(formatting);
        return this;
    }

    @Override
    public <T> Optional<T> method_27658(class_5246<T> visitor, class_2583 parent) {
        class_2583 own = style.withParent(parent);
        Optional<T> result = visitor.accept(own, string);
        for (int i = 0; result.isEmpty() && i < siblings.size(); i++) {
            result = siblings.get(i).method_27658(visitor, own);
        }
        return result;
    }

    /** Each part quoted, with its colour after it: {@code "[VIP] " #55FF55 + "Steve"}. */
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        method_27658((partStyle, part) -> {
            if (!part.isEmpty()) {
                text.append(text.isEmpty() ? "\"" : " + \"").append(part).append('"');
                text.append(partStyle.toString().isEmpty() ? "" : " " + partStyle);
            }
            return Optional.empty();
        }, class_2583.field_24360);
        return text.isEmpty() ? "\"\"" : text.toString();
    }
}
