/*
 * Builds the markAsRead RPC request, whose only parameter is toId; it extends the raw RPCAction
 * type, so no response type is declared.
 */
package tn.phoenix.api.actions.rpc;

import com.google.gson.JsonObject;

import tn.network.core.rpc.RPCAction;

public class MarkMailAsReadAction extends RPCAction {

    public MarkMailAsReadAction(String toId) {
        super("markAsRead", createParams(toId));
    }

    private static JsonObject createParams(String userId) {
        JsonObject object = new JsonObject();
        object.addProperty("toId", userId);
        return object;
    }
}
