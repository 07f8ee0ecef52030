/*
 * Calls the "roomsList" RPC with an empty JSON object as its parameters; the reply is typed as an
 * RPCResponse carrying a list of RoomInfo.
 */
package tn.phoenix.api.actions.rpc.chatrooms;

import com.google.gson.JsonObject;

import java.util.List;

import tn.network.core.models.data.chatrooms.RoomInfo;
import tn.network.core.rpc.RPCAction;
import tn.network.core.rpc.RPCResponse;

/**
 * Lists the chat rooms through the "roomsList" RPC.
 */
public class RoomsListAction extends RPCAction<RPCResponse<List<RoomInfo>>> {

    public RoomsListAction() {
        super("roomsList", new JsonObject());
    }
}
