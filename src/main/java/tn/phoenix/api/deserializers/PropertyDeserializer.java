/*
 * Reads a Property from one of three shapes. A single-entry object {"key":"value"} gives that key
 * and value. A bare primitive, or an array whose first item is a primitive, gives a key with a
 * null value. Anything else yields null, including JSON null, multi-entry objects and empty
 * arrays.
 */
package tn.phoenix.api.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Map;

import tn.network.core.models.data.Property;

public class PropertyDeserializer implements JsonDeserializer<Property> {


    @Override
    public Property deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        if (json.isJsonNull()) return null;

        // An object with zero entries or more than one falls through to the last branch and
        // returns null.
        if (json.isJsonObject() && json.getAsJsonObject().entrySet().size() == 1) {

            JsonObject object = json.getAsJsonObject();

            final String key = object.entrySet().iterator().next().getKey();

            return new Property(key, object.get(key).getAsString());
        } else if (json.isJsonPrimitive()) {

            return new Property(json.getAsString(), null);
        } else if (json.isJsonArray() && json.getAsJsonArray().size() > 0 && json.getAsJsonArray().get(0).isJsonPrimitive()) {

            // Only the first item counts: ["a","b"] gives key "a" with a null value.
            return new Property(json.getAsJsonArray().get(0).getAsString(), null);
        } else {

            return null;
        }
    }
}
