/*
 * Wraps the path string of a downloaded file, stored exactly as passed in and readable through the
 * getter only.
 */
package com.apps.sdk.events;

public class BusEventVideoDownloaded {
    private String downloadedFilePath;

    public BusEventVideoDownloaded(String downloadedFilePath) {
        this.downloadedFilePath = downloadedFilePath;
    }

    public String getDownloadedFilePath() {
        return downloadedFilePath;
    }
}
