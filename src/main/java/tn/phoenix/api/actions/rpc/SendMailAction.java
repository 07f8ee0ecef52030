/*
 * Sends a plain mail RPC carrying only the base toId, subject and message parameters, through the
 * inherited createParams.
 */
package tn.phoenix.api.actions.rpc;

import tn.network.core.models.data.chatrooms.SendPrivateMessageResult;
import tn.network.core.rpc.RPCResponse;

public class SendMailAction extends SendMailBaseAction<RPCResponse<SendPrivateMessageResult>> {

    public SendMailAction(String userId, String message) {
        super(SendMailAction.createParams(userId, message));
    }

}
