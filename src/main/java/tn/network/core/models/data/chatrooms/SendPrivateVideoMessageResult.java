/*
 * Extends the private message result with the video resources type from VideoMailMessagePhoenix,
 * which Gson fills. getImbVideo gives null when resources is missing, otherwise the nested video.
 */
package tn.network.core.models.data.chatrooms;

import com.google.gson.annotations.Expose;

import tn.network.core.models.data.ImbVideo;
import tn.network.core.models.data.VideoMailMessagePhoenix;

public class SendPrivateVideoMessageResult extends SendPrivateMessageResult {

    @Expose
    private VideoMailMessagePhoenix.ImbVideoResources resources;

    public SendPrivateVideoMessageResult(String errorMessage) {
        super(errorMessage);
    }

    public ImbVideo getImbVideo() {
        return resources == null ? null : resources.getVideo();
    }
}
