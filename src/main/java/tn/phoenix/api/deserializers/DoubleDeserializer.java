/*
 * Reads a Double: JSON null gives null, any numeric primitive gives its value, and strings,
 * booleans, arrays and objects give 0, so the text "2.5" becomes 0.
 */
package tn.phoenix.api.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;

import tn.phoenix.api.GsonConfig;

public class DoubleDeserializer implements JsonDeserializer<Double> {
    @Override
    public Double deserialize(JsonElement json,
                              Type typeOfT,
                              JsonDeserializationContext context) throws JsonParseException {
        if (json.isJsonNull()) return null;
        if (json.isJsonPrimitive() && ((JsonPrimitive) json).isNumber()) {
            // Delegates to a separate Gson from GsonConfig for the primitive double type, not to
            // the passed context.
            return GsonConfig.getSimpleGson().fromJson(json, double.class);
        }else
            return 0D;
    }
}
