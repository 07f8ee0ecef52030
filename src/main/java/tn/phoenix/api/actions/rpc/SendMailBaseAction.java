/*
 * Base for each request sent under the mail RPC method; subclasses fix the response type and pass
 * in their own parameter object.
 */
package tn.phoenix.api.actions.rpc;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import tn.network.core.rpc.RPCAction;
import tn.network.core.rpc.RPCResponse;

public abstract class SendMailBaseAction<T extends RPCResponse> extends RPCAction<T> {

    public SendMailBaseAction(JsonElement params) {
        super("mail", params);
    }

    /**
     * The message text fills both subject and message, so a caller never supplies a separate
     * subject.
     */
    protected static JsonObject createParams(String userId, String message) {
        JsonObject object = new JsonObject();
        object.addProperty("toId", userId);
        object.addProperty("subject", message);
        object.addProperty("message", message);
        return object;
    }

}
