/*
 * Parses search results as a list of profiles, binding each array element with a shared Gson built
 * on first use. A non-array input gives an empty list, and JSON null gives null.
 */
package tn.phoenix.api.deserializers;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import tn.network.core.models.data.profile.Profile;
import tn.phoenix.api.GsonConfig;

public class SearchDeserializer implements JsonDeserializer<List<Profile>> {

    private static Gson gsonProfile;

    @Override
    public List<Profile> deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException {

        if (json.isJsonNull()) return null;

        final List<Profile> result = new ArrayList<Profile>();

        if (json.isJsonArray()) {
            final JsonArray array = json.getAsJsonArray();
            // The Gson is built only once an array arrives.
            if (gsonProfile == null) {
                gsonProfile = GsonConfig.createGson();
            }
            for (final JsonElement elem : array) {
                // An element that fails to bind is silently dropped, so the result can be shorter
                // than the array: three elements with one malformed give two profiles.
                try {
                    result.add(gsonProfile.fromJson(elem, Profile.class));
                } catch (final Throwable e) {
                }
            }
        }

        return result;
    }
}
