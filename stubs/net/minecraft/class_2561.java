// Stand-in for Minecraft's Text (class_2561): a string with a style, followed by its appended texts.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public interface class_2561 extends class_5348 {
    String getString();

    class_2583 method_10866();

    class_5250 method_27661();

    static class_5250 method_43470(String string) {
        return new class_5250(string, class_2583.field_24360);
    }

    static class_5250 method_43473() {
        return new class_5250("", class_2583.field_24360);
    }

    /** Text.Serializer: reads a text's JSON (a string, an array of parts, or an object's "text" and "extra") as a plain text. */
    class class_2562 {
        public static class_5250 method_10877(String json) {
            return class_2561.method_43470(string(JsonParser.parseString(json)));
        }

        private static String string(JsonElement json) {
            if (json.isJsonPrimitive()) {
                return json.getAsString();
            }
            StringBuilder text = new StringBuilder();
            if (json.isJsonArray()) {
                json.getAsJsonArray().forEach(part -> text.append(string(part)));
                return text.toString();
            }
            JsonObject object = json.getAsJsonObject();
            text.append(object.has("text") ? object.get("text").getAsString() : "");
            return object.has("extra") ? text.append(string(object.get("extra"))).toString() : text.toString();
        }
    }
}
