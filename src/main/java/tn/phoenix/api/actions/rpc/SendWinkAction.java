/*
 * Builds the wink RPC request for one recipient, sending toId and a fixed winkTypeId of 9, written
 * as a string rather than a number.
 */
package tn.phoenix.api.actions.rpc;

import com.google.gson.JsonObject;

import tn.network.core.rpc.RPCAction;
import tn.network.core.rpc.RPCResponse;

public class SendWinkAction extends RPCAction<RPCResponse> {

    public SendWinkAction(String userId) {
        super("wink", createParams(userId));
    }

    private static JsonObject createParams(String userId) {
        JsonObject object = new JsonObject();
        object.addProperty("toId", userId);
        object.addProperty("winkTypeId", "9");
        return object;
    }
}
