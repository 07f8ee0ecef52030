/*
 * Sends an image message over the mail RPC: the shared mail fields plus messageType imbImage, with
 * a photo-message result type.
 */
package tn.phoenix.api.actions.rpc;

import com.google.gson.JsonObject;

import tn.network.core.models.data.chatrooms.SendPrivatePhotoMessageResult;
import tn.network.core.rpc.RPCResponse;

public class SendPhotoMessageAction extends SendMailBaseAction<RPCResponse<SendPrivatePhotoMessageResult>> {

    public SendPhotoMessageAction(String userId, String message) {
        super(createParams(userId, message));
    }

    /**
     * Hides the base createParams, so the shared fields come from the call through SendMailAction
     * rather than from a call back into this method.
     */
    protected static JsonObject createParams(String userId, String message) {
        JsonObject object = SendMailAction.createParams(userId, message);
        object.addProperty("messageType", "imbImage");
        return object;
    }
}
