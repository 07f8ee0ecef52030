/*
 * Reads a matches entry as a Profile with a shared Gson, overwrites login, country and city
 * through WhoLikeMeUserDeserializer.getString, and wraps the profile in a new MatchesUser. JSON
 * null yields null.
 */
package tn.phoenix.api.deserializers;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import tn.network.core.models.data.MatchesUser;
import tn.network.core.models.data.profile.Profile;
import tn.phoenix.api.GsonConfig;

public class MatchesUserDeserializer implements JsonDeserializer<MatchesUser> {

    private static Gson gson;

    @Override
    public MatchesUser deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        if (json.isJsonNull()) return null;

        // Built on the first call and then reused by every instance; it is a separate Gson from
        // the one WhoLikeMeUserDeserializer holds.
        if (gson == null) gson = GsonConfig.createGson();

        Profile p = gson.fromJson(json, Profile.class);
        // A missing or null "name", "country" or "city" leaves that property null. The values set
        // here replace whatever Gson bound for these properties.
        p.setLogin(WhoLikeMeUserDeserializer.getString(json, "name"));
        p.setCountry(WhoLikeMeUserDeserializer.getString(json, "country"));
        p.setCity(WhoLikeMeUserDeserializer.getString(json, "city"));

        // The user carries only the profile; no other key of the entry is read here.
        MatchesUser user = new MatchesUser();
        user.setProfile(p);
        return user;
    }
}
