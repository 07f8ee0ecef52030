package tn.network.core.models.messages;

import com.google.gson.annotations.Expose;

/**
 * A notice the server pushes over the socket ("msg" event); its type says which class reads it.
 */
public class ServerMessage {

    /**
     * Matched against ServerMessageType values to choose the class; null when absent.
     */
    @Expose
    private String type;

    public String getType() {
        return type;
    }
}
