/*
 * Builds the ctrTracking RPC request, sending the ids of the given searched profiles under ids
 * with the fixed type search_photo_view.
 */
package tn.phoenix.api.actions.rpc;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.List;

import tn.network.core.models.data.profile.Profile;
import tn.network.core.rpc.RPCAction;
import tn.network.core.rpc.RPCResponse;

public class CtrTrackingAction extends RPCAction<RPCResponse> {

    public CtrTrackingAction(List<Profile> searchedProfiles) {
        super("ctrTracking", createParams(searchedProfiles));
    }

    /**
     * Static because it runs as the super argument, before any instance exists; ids keep the
     * list's order, and an empty list sends "ids":[].
     */
    private static JsonObject createParams(List<Profile> searchedProfiles) {
        JsonArray ids = new JsonArray();
        for (Profile profile : searchedProfiles) {
            ids.add(new JsonPrimitive(profile.getId()));
        }
        JsonObject object = new JsonObject();
        object.add("ids", ids);
        object.addProperty("type", "search_photo_view");
        return object;
    }

}
