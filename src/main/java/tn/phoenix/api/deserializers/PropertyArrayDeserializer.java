/*
 * Turns a JSON object of key/value pairs into a PropertyArray with one Property per entry, in the
 * object's entry order, each value read as a string. For example, {"1":"Single","2":"Married"}
 * gives two properties.
 */
package tn.phoenix.api.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Map;

import tn.network.core.models.data.ProfilePropertyDictionaries;
import tn.network.core.models.data.ProfilePropertyDictionaries.PropertyArray;
import tn.network.core.models.data.Property;

public class PropertyArrayDeserializer implements JsonDeserializer<ProfilePropertyDictionaries.PropertyArray> {

    @Override
    public PropertyArray deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        // The input must be a JSON object; getAsJsonObject throws for any other kind of element.
        return parseProperties(json.getAsJsonObject());
    }

    private PropertyArray parseProperties(JsonElement json) {

        PropertyArray propertyArray = new PropertyArray();

        // Null input yields null, not an empty array.
        if (json == null || json.isJsonNull()) return null;

        if (json.isJsonObject()) {

            JsonObject jsonObject = json.getAsJsonObject();

            for (Map.Entry<String, JsonElement> e : jsonObject.entrySet()) {

                // Each value must be a primitive; a nested object or array makes getAsString
                // throw.
                final Property instance = new Property(e.getKey(), e.getValue().getAsString());

                propertyArray.add(instance);
            }
        }

        return propertyArray;
    }
}
