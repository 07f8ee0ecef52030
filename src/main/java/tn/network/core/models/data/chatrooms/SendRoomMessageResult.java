package tn.network.core.models.data.chatrooms;

import com.google.gson.annotations.Expose;

/**
 * The answer to a room message: the id the server gave it.
 */
public class SendRoomMessageResult {

    /**
     * Null when the server returns no id.
     */
    @Expose
    private String id;
}
