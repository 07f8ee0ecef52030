/*
 * Holds one media item deserialized by Gson from JSON, with the "images" object mapped onto nested
 * size variants, and offers shortcuts to the standard-resolution and thumbnail URLs.
 */
package com.apps.sdk.model.instagram;

import com.google.gson.annotations.SerializedName;

public class InstagramMedia {

    private String id;

    private String type;

    @SerializedName("images")
    private InstagramMediaPhoto photo;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public InstagramMediaPhoto getPhoto() {
        return photo;
    }

    /**
     * Walks images, then standard_resolution, then url, so it requires both objects to have been
     * present in the parsed JSON.
     */
    public String getStandartPhotoUrl() {
        return getPhoto().getStandardResolution().getUrl();
    }

    public String getThumbnailPhotoUrl() {
        return getPhoto().getThumbNail().getUrl();
    }

    private class InstagramPhoto {
        private String url;

        public String getUrl() {
            return url;
        }
    }

    /**
     * Each field is one size variant under the JSON "images" object; Gson matches them by the
     * SerializedName keys, not by the Java field names.
     */
    private class InstagramMediaPhoto {

        @SerializedName("low_resolution")
        private InstagramPhoto lowResolution;

        @SerializedName("thumbnail")
        private InstagramPhoto thumbNail;

        @SerializedName("standard_resolution")
        private InstagramPhoto standardResolution;

        public InstagramPhoto getLowResolution() {
            return lowResolution;
        }

        public InstagramPhoto getThumbNail() {
            return thumbNail;
        }

        public InstagramPhoto getStandardResolution() {
            return standardResolution;
        }
    }
}
