package tn.network.core.models.data;

import com.google.gson.annotations.Expose;
import tn.network.core.models.messages.ServerMessage;

/**
 * A notice about a video: processed, approved, declined.
 */
public class VideoServiceMessage extends ServerMessage {

    /**
     * Shared by every video notice subclass; null when the notice has none.
     */
    @Expose
    private String videoId;

    public String getVideoId() {
        return videoId;
    }
}
