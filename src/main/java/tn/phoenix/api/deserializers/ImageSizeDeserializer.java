/*
 * Gson hook that turns either a "WxH" string or a width and height object into an ImageSize; null
 * JSON and any other shape give null, and a non-numeric part becomes a JsonParseException.
 */
package tn.phoenix.api.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import tn.network.core.models.data.ImageSize;

/**
 * Reads an image size given as "WIDTHxHEIGHT" or as {"width": w, "height": h}; anything else
 * gives null.
 */
public class ImageSizeDeserializer implements JsonDeserializer<ImageSize> {

    @Override
    public ImageSize deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json == null || json.isJsonNull()) return null;

        try {
            if (json.isJsonPrimitive()) {
                // Lower-casing lets "640X480" split as well: "640x480" gives two parts, while
                // "640" or "1x2x3" give one or three and fall through to null.
                String[] parts = json.getAsString().toLowerCase().split("x");
                if (parts.length == 2) {
                    return new ImageSize(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()));
                }
            } else if (json.isJsonObject()) {
                JsonObject object = json.getAsJsonObject();
                if (object.has("width") && object.has("height")) {
                    return new ImageSize(object.get("width").getAsInt(), object.get("height").getAsInt());
                }
            }
        } catch (NumberFormatException e) {
            // Only number parse failures are rewrapped, with the offending JSON in the message.
            throw new JsonParseException("Bad image size: " + json, e);
        }
        return null;
    }
}
