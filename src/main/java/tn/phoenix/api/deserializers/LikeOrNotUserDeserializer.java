/*
 * Reads a LikeOrNotUser with a second Gson from GsonConfig. When the payload has no photo list, it
 * builds a one-item list from the single photo URL. Either way, callers find a photos list set
 * once this step is done.
 */
package tn.phoenix.api.deserializers;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;

import tn.network.core.models.data.LikeOrNotUser;
import tn.network.core.models.data.Photo;
import tn.phoenix.api.GsonConfig;

public class LikeOrNotUserDeserializer implements JsonDeserializer<LikeOrNotUser> {

    /**
     * Created lazily on the first call and shared by all instances.
     */
    private static Gson gsonUser;

    @Override
    public LikeOrNotUser deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json.isJsonNull()) return null;
        if (gsonUser == null) {
            gsonUser = GsonConfig.createGson(LikeOrNotUser.class);
        }
        LikeOrNotUser user = gsonUser.fromJson(json, LikeOrNotUser.class);

        // The one URL fills the full-size, avatar and preview slots; wrapping it in ArrayList
        // keeps the list modifiable, which Collections.singletonList alone would not.
        if (user.getPhotos() == null) {
            Photo photo = new Photo();
            photo.setFullSizeUrl(user.getPhoto());
            photo.setAvatarUrl(user.getPhoto());
            photo.setPreviewUrl(user.getPhoto());
            user.setPhotos(new ArrayList<>(Collections.singletonList(photo)));
        }

        return user;
    }
}
