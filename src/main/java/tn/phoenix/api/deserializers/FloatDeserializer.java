/*
 * Reads a Float through a second Gson that GsonConfig builds for the float type, returning null
 * for JSON null and 0 whenever that parse throws.
 */
package tn.phoenix.api.deserializers;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import tn.phoenix.api.GsonConfig;

public class FloatDeserializer implements JsonDeserializer<Float> {

    /**
     * Created on first use and then shared by all instances through this static field.
     */
    private static Gson gsonFloat;

    @Override
    public Float deserialize(JsonElement json,
                              Type typeOfT,
                              JsonDeserializationContext context) throws JsonParseException {
        if (json.isJsonNull()) return null;
        if (gsonFloat == null) {
            gsonFloat = GsonConfig.createGson(float.class);
        }
        float result = 0F;
        // Any exception, such as one from non-numeric text, is swallowed, and the 0F default is
        // returned.
        try{
            result = gsonFloat.fromJson(json, float.class);
        }catch(Exception ignored){

        }
        return result;
    }
}
