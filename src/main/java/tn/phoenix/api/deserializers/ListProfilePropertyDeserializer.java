/*
 * Registered for List<Property> values, its deserialize method returns null for every input,
 * without reading the element, the type or the context.
 */
package tn.phoenix.api.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.List;

import tn.network.core.models.data.Property;

public class ListProfilePropertyDeserializer implements JsonDeserializer<List<Property>> {

    @Override
    public List<Property> deserialize(JsonElement json,
                                      Type typeOfT,
                                      JsonDeserializationContext context) throws JsonParseException {
        return null;
    }
}
