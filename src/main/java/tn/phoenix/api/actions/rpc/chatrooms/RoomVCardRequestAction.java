/*
 * Requests profile cards for a list of user ids through the vcard RPC, expecting a map of profiles
 * back, and records the ids that were asked for.
 */
package tn.phoenix.api.actions.rpc.chatrooms;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tn.network.core.models.data.profile.Profile;
import tn.network.core.rpc.RPCAction;
import tn.network.core.rpc.RPCResponse;

public class RoomVCardRequestAction extends RPCAction<RPCResponse<Map<String, Profile>>> {

    /**
     * Its own copy of the ids, filled after super returns; the getter hands out this list itself,
     * so callers can change it.
     */
    private List<String> requestedIds = new ArrayList<>();

    public RoomVCardRequestAction(List<String> ids) {
        super("vcard", createParams(ids));
        requestedIds.addAll(ids);
    }


    public List<String> getRequestedIds() {
        return requestedIds;
    }

    /**
     * Copies the ids, then adds each as a string to items in order; an empty list sends "items":[]
     * and a null list throws.
     */
    private static JsonObject createParams(List<String> ids) {
        List<String> vcardRequestIds = new ArrayList<>(ids);

        JsonObject object = new JsonObject();
        JsonArray items = new JsonArray();
        for (String id : vcardRequestIds) {
            items.add(new JsonPrimitive(id));
        }
        object.add("items", items);
        return object;
    }
}
