package tn.network.core.models.rpc;

import com.google.gson.annotations.Expose;

/**
 * An event of a chat room: who did it, in which room.
 */
public class BaseRoomMessage {

    @Expose
    private String rid;

    @Expose
    private String userId;

    public String getRid() {
        return rid;
    }

    public String getUserId() {
        return userId;
    }
}
