/*
 * Sends a sticker over the mail RPC: the shared mail fields plus messageType sticker, reusing the
 * photo-message result type.
 */
package tn.phoenix.api.actions.rpc;

import com.google.gson.JsonObject;

import tn.network.core.models.data.chatrooms.SendPrivatePhotoMessageResult;
import tn.network.core.rpc.RPCResponse;

public class SendStickerMessageAction extends SendMailBaseAction<RPCResponse<SendPrivatePhotoMessageResult>> {

    public SendStickerMessageAction(String userId, String message) {
        super(createParams(userId, message));
    }

    /**
     * Calls through SendMailAction to reach the hidden base method; calling createParams
     * unqualified here would recurse without end.
     */
    protected static JsonObject createParams(String userId, String message) {
        JsonObject object = SendMailAction.createParams(userId, message);
        object.addProperty("messageType", "sticker");
        return object;
    }
}
