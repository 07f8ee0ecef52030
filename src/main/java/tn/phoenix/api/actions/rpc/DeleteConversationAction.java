/*
 * Builds the deleteConversation RPC request from a list of user ids and keeps that same list, so
 * it can be read back through getUserList.
 */
package tn.phoenix.api.actions.rpc;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.List;

import tn.network.core.rpc.RPCAction;
import tn.network.core.rpc.RPCResponse;

public class DeleteConversationAction extends RPCAction<RPCResponse<String[]>> {

    /**
     * Holds the caller's list object itself, not a copy, so any later change the caller makes to
     * it shows here too.
     */
    private List<String> userList;

    public DeleteConversationAction(List<String> userList) {
        super("deleteConversation", createParams(userList));
        this.userList = userList;
    }

    /**
     * Each id becomes one string in userIds, in list order; a null list throws here, before the
     * action is ever built.
     */
    private static JsonObject createParams(List<String> userList) {
        JsonArray userIds = new JsonArray();
        for (String id : userList) {
            userIds.add(new JsonPrimitive(id));
        }
        JsonObject object = new JsonObject();
        object.add("userIds", userIds);
        return object;
    }

    public List<String> getUserList() {
        return userList;
    }
}
