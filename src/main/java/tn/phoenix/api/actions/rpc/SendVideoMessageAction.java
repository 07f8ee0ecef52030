/*
 * Sends a video message over the mail RPC: the shared mail fields plus messageType imbVideo, with
 * a video-message result type.
 */
package tn.phoenix.api.actions.rpc;

import com.google.gson.JsonObject;

import tn.network.core.models.data.chatrooms.SendPrivateVideoMessageResult;
import tn.network.core.rpc.RPCResponse;

public class SendVideoMessageAction extends SendMailBaseAction<RPCResponse<SendPrivateVideoMessageResult>> {

    public SendVideoMessageAction(String userId, String message) {
        super(createParams(userId, message));
    }

    /**
     * Adds messageType after the base toId, subject and message are set; the base method is
     * reached through SendMailAction because this one hides it.
     */
    protected static JsonObject createParams(String userId, String message) {
        JsonObject object = SendMailAction.createParams(userId, message);
        object.addProperty("messageType", "imbVideo");
        return object;
    }
}
