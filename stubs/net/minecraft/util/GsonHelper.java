// Stand-in for Minecraft's GsonHelper: only what this mod calls; not Mojang's code.
package net.minecraft.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

/** Typed member getters that throw JsonSyntaxException when the member is missing or of another type. */
public final class GsonHelper {
    private GsonHelper() {
    }

    public static JsonObject m_13930_(JsonObject object, String name) {
        JsonElement element = member(object, name, "a JsonObject");
        if (!element.isJsonObject()) throw wrongType(name, "a JsonObject", element);
        return element.getAsJsonObject();
    }

    public static JsonArray m_13933_(JsonObject object, String name) {
        JsonElement element = member(object, name, "a JsonArray");
        if (!element.isJsonArray()) throw wrongType(name, "a JsonArray", element);
        return element.getAsJsonArray();
    }

    public static double m_144784_(JsonObject object, String name) {
        JsonElement element = member(object, name, "a Double");
        if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isNumber()) {
            throw wrongType(name, "a Double", element);
        }
        return element.getAsDouble();
    }

    private static JsonElement member(JsonObject object, String name, String expected) {
        JsonElement element = object.get(name);
        if (element == null) throw new JsonSyntaxException("Missing " + name + ", expected to find " + expected);
        return element;
    }

    private static JsonSyntaxException wrongType(String name, String expected, JsonElement element) {
        // The message holds the whole element, unlike the game's helper, which names the element's
        // kind and cuts its text to ten characters.
        return new JsonSyntaxException("Expected " + name + " to be " + expected + ", was " + element);
    }
}
