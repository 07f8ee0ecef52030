/*
 * Sends a mail RPC with the shared toId, subject and message fields plus paidStatusRequired set to
 * likechat.
 */
package tn.phoenix.api.actions.rpc;

import com.google.gson.JsonObject;

import tn.network.core.models.data.chatrooms.SendPrivateMessageResult;
import tn.network.core.rpc.RPCResponse;

public class SendLikeOrNotMailAction extends SendMailBaseAction<RPCResponse<SendPrivateMessageResult>> {

    public SendLikeOrNotMailAction(String userId, String message) {
        super(createParams(userId, message));
    }

    /**
     * This static method hides the base one, so the base fields are built by calling through
     * SendMailAction; an unqualified createParams here would call itself.
     */
    protected static JsonObject createParams(String userId, String message) {
        JsonObject object = SendMailAction.createParams(userId, message);
        object.addProperty("paidStatusRequired", "likechat");
        return object;
    }
}
