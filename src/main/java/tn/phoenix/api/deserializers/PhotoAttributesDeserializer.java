/*
 * Binds photo attributes with a Gson limited to @Expose fields, built lazily and shared by all
 * instances. A JSON array is not bound and yields a fresh default PhotoAttributes. JSON null
 * yields null.
 */
package tn.phoenix.api.deserializers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import tn.network.core.models.data.PhotoAttributes;

public class PhotoAttributesDeserializer implements JsonDeserializer<PhotoAttributes> {

    private static Gson gson;

    @Override
    public PhotoAttributes deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        if (json.isJsonNull()) return null;

        if (gson == null) initGson();

        PhotoAttributes photo = new PhotoAttributes();

        // Arrays keep the default instance created just above.
        if (!json.isJsonArray()) photo = gson.fromJson(json, PhotoAttributes.class);

        return photo;
    }

    /**
     * Writes the static field, so whichever instance runs first builds the Gson that all later
     * calls use.
     */
    private void initGson() {
        GsonBuilder builder = new GsonBuilder();
        builder.excludeFieldsWithoutExposeAnnotation();
        gson = builder.create();
    }


}
