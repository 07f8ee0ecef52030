package tn.network.core.models.messages;

import com.google.gson.annotations.Expose;

/**
 * A user viewed the current user's profile.
 */
public class ViewMessage extends ServerMessage {

    @Expose
    private String userId;

    @Expose
    private long time;
}
