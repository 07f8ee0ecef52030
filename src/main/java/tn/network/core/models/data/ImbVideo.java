package tn.network.core.models.data;

import com.google.gson.annotations.Expose;

/**
 * A video sent in a private message: its id, preview, slideshow and file URLs, and whether it is
 * approved.
 */
public class ImbVideo {

    @Expose
    private String videoId;

    @Expose
    private String previewUrl;

    @Expose
    private String slideshowUrl;

    @Expose
    private String url;

    /**
     * Read from "isApproved"; false when the JSON lacks it.
     */
    @Expose
    private boolean isApproved;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    /**
     * Returns previewUrl, the preview as distinct from the slideshow and the video file.
     */
    public String getVideoPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public String getSlideshowUrl() {
        return slideshowUrl;
    }

    public void setSlideshowUrl(String slideshowUrl) {
        this.slideshowUrl = slideshowUrl;
    }

    /**
     * The video file itself, not the preview or the slideshow.
     */
    public String getVideoUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean getIsApproved() {
        return isApproved;
    }

    public void setApproved(boolean approved) {
        isApproved = approved;
    }

    /**
     * Moderation attributes of a video; level 0 is a plain video.
     */
    public static class Attributes {

        /**
         * Same scale as PhotoAttributes: 0 when absent, which reads as plain.
         */
        @Expose
        private int level;

        public int getLevel() {
            return level;
        }
    }
}
