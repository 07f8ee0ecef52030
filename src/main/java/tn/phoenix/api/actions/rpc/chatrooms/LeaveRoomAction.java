/*
 * Builds the roomLeave RPC request, sending the room id under rid; unlike the join action, it does
 * not keep the id.
 */
package tn.phoenix.api.actions.rpc.chatrooms;

import com.google.gson.JsonObject;

import tn.network.core.rpc.RPCAction;
import tn.network.core.rpc.RPCResponse;

public class LeaveRoomAction extends RPCAction<RPCResponse> {

    public LeaveRoomAction(String roomId) {
        super("roomLeave", createParams(roomId));
    }

    private static JsonObject createParams(String roomId) {
        JsonObject object = new JsonObject();
        object.addProperty("rid", roomId);
        return object;
    }
}
