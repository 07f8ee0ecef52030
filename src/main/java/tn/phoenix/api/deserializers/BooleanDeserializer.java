/*
 * Reads a Boolean from loosely typed JSON: real booleans pass through, the number 1 and the string
 * "1" give true, other numbers and strings give false, and JSON null gives null.
 */
package tn.phoenix.api.deserializers;

import android.util.Log;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;

public class BooleanDeserializer implements JsonDeserializer<Boolean> {
    private static final String TRUE_STRING = "1";

    @Override
    public Boolean deserialize(JsonElement json,
                               Type typeOfT,
                               JsonDeserializationContext context) throws JsonParseException {
        if (json.isJsonNull()) return null;

        // An array or object makes getAsJsonPrimitive throw, so such input never reaches the log
        // below.
        JsonPrimitive jsonPrimitive = json.getAsJsonPrimitive();
        if (jsonPrimitive.isBoolean()) {
            return jsonPrimitive.getAsBoolean();
        } else if (jsonPrimitive.isNumber()) {
            return jsonPrimitive.getAsInt() == 1;
        } else if (jsonPrimitive.isString()) {
            // Only the exact text "1" counts, so the string "true" gives false.
            return TRUE_STRING.equals(jsonPrimitive.getAsString());
        }
        Log.e("PhoenixApi", "BooleanDeserializer error, element=" + json.toString());
        return false;
    }
}
