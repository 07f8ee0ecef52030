package tn.network.core.models.data;

import com.google.gson.annotations.Expose;

/**
 * A private message carrying a photo ("msgType": "imbImage"); the photo is in resources.imbImage.
 */
public class ImageMailMessagePhoenix extends MailMessagePhoenix {

    @Expose
    private ImbImageResources resources;

    /**
     * Null when the message has no resources block, or no imbImage inside it.
     */
    public ImbImage getImbImage() {
        return resources == null ? null : resources.getImage();
    }

    /**
     * The resources block of a photo message.
     */
    public static class ImbImageResources {

        /**
         * Read from the JSON key "imbImage" inside "resources".
         */
        @Expose
        private ImbImage imbImage;

        public ImbImage getImage() {
            return imbImage;
        }
    }
}
