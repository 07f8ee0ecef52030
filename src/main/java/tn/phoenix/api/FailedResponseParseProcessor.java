/*
 * Gives a search response a second parse when normal parsing has thrown. It builds a Gson whose
 * List<Profile> type goes through SearchDeserializer and reads the body as
 * ServerResponse<SearchData>. Any other action, or any error in this attempt, yields null, which
 * the caller treats as a failure.
 */
package tn.phoenix.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import tn.network.core.models.data.SearchData;
import tn.network.core.models.data.ServerResponse;
import tn.network.core.models.data.profile.Profile;
import tn.phoenix.api.actions.SearchAction;
import tn.phoenix.api.actions.ServerAction;
import tn.phoenix.api.deserializers.SearchDeserializer;

public class FailedResponseParseProcessor {

    public ServerResponse processResponse(ServerAction serverAction, String responseString) {
        if (serverAction instanceof SearchAction) {
            return processFailedSearch(responseString);
        }
        return null;
    }

    private ServerResponse processFailedSearch(String responseString) {
        ServerResponse parsedResponse = null;
        // SearchDeserializer is registered under this exact List<Profile> type, so only fields of
        // that generic type inside the search data go through it.
        Type listType = new TypeToken<List<Profile>>() {
        }.getType();
        try {
            Type listResponseType = new TypeToken<ServerResponse<SearchData>>() {
            }.getType();
            Gson gson = GsonConfig.createGson(listType, new SearchDeserializer());
            parsedResponse = gson.fromJson(responseString, listResponseType);
        } catch (Throwable e) {
            // Catching Throwable means even errors thrown inside the deserializer leave
            // parsedResponse as null instead of propagating.
            e.printStackTrace();
        }
        return parsedResponse;
    }
}
