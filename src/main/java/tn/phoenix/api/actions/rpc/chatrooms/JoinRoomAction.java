/*
 * Builds the roomJoin RPC request, sending the room id as rid, and keeps that id so it can be read
 * back through getRoomId after the call.
 */
package tn.phoenix.api.actions.rpc.chatrooms;

import com.google.gson.JsonObject;

import tn.network.core.rpc.RPCAction;
import tn.network.core.rpc.RPCResponse;

public class JoinRoomAction extends RPCAction<RPCResponse> {

    private String roomId;

    public JoinRoomAction(String roomId) {
        super("roomJoin", createParams(roomId));
        this.roomId = roomId;
    }

    private static JsonObject createParams(String roomId) {
        JsonObject object = new JsonObject();
        object.addProperty("rid", roomId);
        return object;
    }

    public String getRoomId() {
        return roomId;
    }
}
