package tn.network.core.models.data;

import com.google.gson.annotations.Expose;
import tn.network.core.models.messages.ServerMessage;

/**
 * A photo sent in a message has been declined.
 */
public class PhotoSendDeclined extends ServerMessage {

    /**
     * The id of the declined photo, filled by Gson.
     */
    @Expose
    private String photoId;
}
