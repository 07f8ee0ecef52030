package tn.network.core.models.data;

import com.google.gson.annotations.Expose;

/**
 * The content of a remarketing banner: its image and where a tap leads.
 */
public class BannerRaw {

    @Expose
    private String imageUrl;

    @Expose
    private String url;

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * The link a tap opens; null when the JSON has no "url".
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The image URL as shown.
     */
    public String getImageFullUrl() {
        // Returned as stored, with no base URL added; it is the value given to setImageUrl or read
        // from JSON.
        return imageUrl;
    }
}
