/* Stands in for the toolkit's Json helper, which is not part of this project; Gson does the work. */
package de.dn.jsd.api.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Writes values as JSON text and reads JSON objects back into maps.
 */
public final class Json {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private Json() {}

    /** The JSON text of a value: maps become objects, lists arrays. */
    public static String write(Object value) {
        return GSON.toJson(value);
    }

    /** Reads a JSON object; numbers come back as {@link Number}s. */
    public static Map<String, Object> parseObject(String text) {
        try {
            Map<String, Object> object = GSON.fromJson(text, new TypeToken<Map<String, Object>>() {}.getType());
            // Gson answers null for empty text and for the literal null.
            if (object == null) {
                throw new JsonParseException("no object");
            }
            return object;
        } catch (JsonParseException failure) {
            throw new JsonException("Not a JSON object: " + text, failure);
        }
    }
}
