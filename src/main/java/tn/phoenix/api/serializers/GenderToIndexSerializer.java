/*
 * Gson serializer that writes each Gender as the primitive value returned by its getIndex method
 * rather than as a nested JSON object.
 */
package tn.phoenix.api.serializers;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import tn.network.core.models.data.profile.Gender;

public class GenderToIndexSerializer implements JsonSerializer<Gender> {
    @Override
    public JsonElement serialize(Gender src, Type typeOfSrc, JsonSerializationContext context) {
        // The result depends only on src; typeOfSrc and context play no part in it.
        return new JsonPrimitive(src.getIndex());
    }
}
