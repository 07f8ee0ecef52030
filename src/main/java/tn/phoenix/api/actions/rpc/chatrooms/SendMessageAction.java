/*
 * Sends a text message to a chat room through roomMessage, expecting a room message result.
 */
package tn.phoenix.api.actions.rpc.chatrooms;

import com.google.gson.JsonObject;

import tn.network.core.models.data.chatrooms.SendRoomMessageResult;
import tn.network.core.rpc.RPCAction;
import tn.network.core.rpc.RPCResponse;

public class SendMessageAction extends RPCAction<RPCResponse<SendRoomMessageResult>> {

    public SendMessageAction(String roomId, String message) {
        super("roomMessage", createParams(roomId, message));
    }

    /**
     * The text is nested, as {"rid": roomId, "message": {"body": message}}, rather than sent as a
     * flat field the way the mail actions send it.
     */
    private static JsonObject createParams(String roomId, String message) {
        JsonObject object = new JsonObject();
        object.addProperty("rid", roomId);

        JsonObject messageObject = new JsonObject();
        messageObject.addProperty("body", message);
        object.add("message", messageObject);
        return object;
    }
}
