package tn.network.core.models.messages;

import com.google.gson.annotations.Expose;

/**
 * A user asked the current user for a photo ("askForPhoto"), or uploaded the photo asked for
 * ("askForPhotoUploaded"): the action is the type.
 */
public class AskForPhotoMessage extends ServerMessage {

    @Expose
    private String userId;

    @Expose
    private long time;

    public String getUserId() {
        return userId;
    }

    public long getTime() {
        return time;
    }

    /**
     * The kind of request, the message type.
     */
    public String getAction() {
        // This class has no action field: the action is whatever type the message arrived with.
        return getType();
    }
}
