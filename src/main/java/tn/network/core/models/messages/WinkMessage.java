package tn.network.core.models.messages;

import com.google.gson.annotations.Expose;

/**
 * A user winked at the current user.
 */
public class WinkMessage extends ServerMessage {

    @Expose
    private String userId;

    @Expose
    private long time;
}
