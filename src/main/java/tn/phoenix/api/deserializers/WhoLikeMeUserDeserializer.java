/*
 * Turns a like entry into a WhoLikedMeUser. The entry is bound as a Profile, login, country and
 * city are overwritten from "name", "country" and "city", and "createdAt" becomes the like time.
 * When the profile has no photos, a flat "photo" URL becomes a one-photo list. getString is shared
 * with MatchesUserDeserializer.
 */
package tn.phoenix.api.deserializers;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Date;

import tn.network.core.models.data.Photo;
import tn.network.core.models.data.WhoLikedMeUser;
import tn.network.core.models.data.profile.Profile;
import tn.phoenix.api.GsonConfig;

public class WhoLikeMeUserDeserializer implements JsonDeserializer<WhoLikedMeUser> {

    private static Gson gson;

    @Override
    public WhoLikedMeUser deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        if (json.isJsonNull()) return null;

        if (gson == null) gson = GsonConfig.createGson();

        Profile p = gson.fromJson(json, Profile.class);
        p.setLogin(getString(json, "name"));
        p.setCountry(getString(json, "country"));
        p.setCity(getString(json, "city"));

        WhoLikedMeUser user = new WhoLikedMeUser();
        user.setProfile(p);
        // A missing "createdAt" gives a null element, which Gson turns into a null time; the date
        // format depends on the Gson that GsonConfig builds.
        Date time = gson.fromJson(json.getAsJsonObject().get("createdAt"), Date.class);
        user.setTime(time);

        // A bound photo list takes precedence; "photo" is only a fallback, and its URL fills all
        // three sizes.
        if ((p.getPhotos() == null || p.getPhotos().isEmpty()) && json.getAsJsonObject().has("photo")) {
            final String url = json.getAsJsonObject().get("photo").getAsString();
            final Photo photo = new Photo();
            photo.setPreviewUrl(url);
            photo.setFullSizeUrl(url);
            photo.setAvatarUrl(url);
            p.setPhotos(Collections.singletonList(photo));
        }

        return user;
    }

    /**
     * Returns null for a missing key or JSON null, and otherwise the value as a string, so
     * {"name": 5} gives "5". The input must be an object, and an array or object value makes
     * getAsString throw.
     */
    static String getString(JsonElement json, String name) {
        JsonElement e = json.getAsJsonObject().get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
