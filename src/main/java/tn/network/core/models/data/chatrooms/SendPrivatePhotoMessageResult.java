/*
 * Extends the private message result with the image resources type from ImageMailMessagePhoenix,
 * which Gson fills. getImbImage gives null when resources is missing, otherwise the nested image.
 */
package tn.network.core.models.data.chatrooms;

import com.google.gson.annotations.Expose;

import tn.network.core.models.data.ImageMailMessagePhoenix;
import tn.network.core.models.data.ImbImage;

public class SendPrivatePhotoMessageResult extends SendPrivateMessageResult {

    @Expose
    private ImageMailMessagePhoenix.ImbImageResources resources;

    public SendPrivatePhotoMessageResult(String errorMessage) {
        super(errorMessage);
    }

    public ImbImage getImbImage() {
        return resources == null ? null : resources.getImage();
    }
}
