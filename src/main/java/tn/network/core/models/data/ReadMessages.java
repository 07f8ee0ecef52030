package tn.network.core.models.data;

import com.google.gson.annotations.Expose;
import tn.network.core.models.messages.ServerMessage;

/**
 * The user fromUserId has read the current user's messages.
 */
public class ReadMessages extends ServerMessage {

    /**
     * The user who read the messages, not the current user.
     */
    @Expose
    private String fromUserId;

    public String getFromUserId() {
        return fromUserId;
    }
}
