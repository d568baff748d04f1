// Stand-in for Minecraft's StringNbtReader (class_2522): reads a compound from SNBT text.
package net.minecraft;

public final class class_2522 {
    private final String text;
    private int pos;

    private class_2522(String text) {
        this.text = text;
    }

    /**
     * Bad input throws IllegalArgumentException here, where Minecraft's StringNbtReader throws the
     * checked CommandSyntaxException.
     */
    public static class_2487 method_10718(String snbt) {
        class_2522 reader = new class_2522(snbt);
        class_2520 element = reader.element();
        reader.skipSpace();
        if (!(element instanceof class_2487 compound) || reader.pos != snbt.length()) {
            throw reader.error("expected one compound");
        }
        return compound;
    }

    private class_2520 element() {
        skipSpace();
        char c = peek();
        if (c == '{') {
            class_2487 compound = new class_2487();
            pos++;
            for (boolean first = true; !close('}'); first = false) {
                if (!first) {
                    expect(',');
                }
                skipSpace();
                String key = peek() == '"' || peek() == '\'' ? quoted() : unquoted();
                expect(':');
                compound.method_10566(key, element());
            }
            return compound;
        }
        if (c == '[') {
            // Lists may mix element types here, and typed arrays such as [I;1,2] fail to parse;
            // Minecraft's reader rejects mixed lists and reads those arrays.
            class_2499 list = new class_2499();
            pos++;
            for (boolean first = true; !close(']'); first = false) {
                if (!first) {
                    expect(',');
                }
                list.add(element());
            }
            return list;
        }
        if (c == '"' || c == '\'') {
            return new class_2487.Value(quoted(), 8);
        }
        return primitive(unquoted());
    }

    private static class_2520 primitive(String word) {
        char suffix = Character.toLowerCase(word.charAt(word.length() - 1));
        String number = word.substring(0, word.length() - 1);
        // Byte and short words are parsed as ints with no range check, so 300b becomes a
        // byte-typed 300. Minecraft's reader parses them as byte or short and reads an
        // out-of-range word as a string.
        if (word.matches("[-+]?\\d+[bBsSlL]")) {
            return suffix == 'l' ? new class_2487.Value(Long.parseLong(number), 4)
                    : new class_2487.Value(Integer.parseInt(number), suffix == 'b' ? 1 : 2);
        }
        // An out-of-range int word throws NumberFormatException here, where Minecraft's reader
        // falls back to reading it as a string.
        if (word.matches("[-+]?\\d+")) {
            return new class_2487.Value(Integer.parseInt(word), 3);
        }
        if (word.matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?[fFdD]?") && word.matches(".*[.eEfFdD].*")) {
            boolean typed = suffix == 'f' || suffix == 'd';
            double value = Double.parseDouble(typed ? number : word);
            return suffix == 'f' ? new class_2487.Value((float) value, 5) : new class_2487.Value(value, 6);
        }
        if (word.equals("true") || word.equals("false")) {
            return new class_2487.Value(word.equals("true") ? 1 : 0, 1);
        }
        return new class_2487.Value(word, 8);
    }

    private String quoted() {
        char quote = text.charAt(pos++);
        StringBuilder out = new StringBuilder();
        while (pos < text.length() && text.charAt(pos) != quote) {
            char c = text.charAt(pos++);
            out.append(c == '\\' && pos < text.length() ? text.charAt(pos++) : c);
        }
        expect(quote);
        return out.toString();
    }

    private String unquoted() {
        int start = pos;
        while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || "._+-".indexOf(text.charAt(pos)) >= 0)) {
            pos++;
        }
        if (start == pos) {
            throw error("expected a value");
        }
        return text.substring(start, pos);
    }

    private boolean close(char c) {
        skipSpace();
        if (peek() == c) {
            pos++;
            return true;
        }
        return false;
    }

    private void expect(char c) {
        skipSpace();
        if (peek() != c) {
            throw error("expected '" + c + "'");
        }
        pos++;
    }

    private char peek() {
        if (pos >= text.length()) {
            throw error("unexpected end");
        }
        return text.charAt(pos);
    }

    private void skipSpace() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
    }

    private IllegalArgumentException error(String message) {
        return new IllegalArgumentException("Invalid SNBT at " + pos + ": " + message);
    }
}
