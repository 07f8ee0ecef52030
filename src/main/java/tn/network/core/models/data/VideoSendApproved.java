/*
 * Adds a user id and ImbVideo attributes, both filled by Gson, to a VideoServiceMessage, and
 * exposes them only through getters.
 */
package tn.network.core.models.data;

import com.google.gson.annotations.Expose;

public class VideoSendApproved extends VideoServiceMessage {

    @Expose
    private String userId;
    @Expose
    private ImbVideo.Attributes attributes;

    public String getUserId() {
        return userId;
    }

    public ImbVideo.Attributes getAttributes() {
        return attributes;
    }

}
