/*
 * Requests a room's message history through roomHistory, sending the id as rid and expecting a
 * list of chat room messages, and keeps the id for getRoomId.
 */
package tn.phoenix.api.actions.rpc.chatrooms;

import com.google.gson.JsonObject;

import java.util.List;

import tn.network.core.models.rpc.ChatRoomMessage;
import tn.network.core.rpc.RPCAction;
import tn.network.core.rpc.RPCResponse;

public class RoomHistoryAction extends RPCAction<RPCResponse<List<ChatRoomMessage>>> {

    private String roomId;

    public RoomHistoryAction(String roomId) {
        super("roomHistory", createParams(roomId));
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
