/*
 * Delivers downloaded Instagram media to subscribers. The constructor keeps the given list
 * reference rather than a copy, so later changes to that list show through getPhotosList.
 */
package com.apps.sdk.events;

import com.apps.sdk.model.instagram.InstagramMedia;

import java.util.List;

/**
 * Send when instagram photos is downloaded.
 */
public class BusEventInstagramPhotosDownloadFinished {

    private List<InstagramMedia> photosList;

    public BusEventInstagramPhotosDownloadFinished(List<InstagramMedia> photosList) {
        this.photosList = photosList;
    }

    public List<InstagramMedia> getPhotosList() {
        return photosList;
    }
}
