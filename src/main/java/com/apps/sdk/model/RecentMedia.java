/*
 * Holds one photo or video found on the device: its row id, content Uri, date value and media
 * type. MediaType keeps, for each kind, the MediaStore projection columns, the external content
 * Uri to query and the date-taken column name. These are the values a MediaStore query for recent
 * items needs. Instances compare by date, so sorting orders them by time.
 */
package com.apps.sdk.model;

import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;

/**
 * Sorting a list of these orders it by date, oldest first.
 */
public class RecentMedia implements Comparable<RecentMedia> {

    private int id;
    private Uri uri;
    private long date;
    private MediaType mediaType;

    public RecentMedia(int id, Uri uri, long date, MediaType mediaType) {
        this.id = id;
        this.uri = uri;
        this.date = date;
        this.mediaType = mediaType;
    }

    public int getId() {
        return id;
    }

    public Uri getUri() {
        return uri;
    }

    public long getDate() {
        return date;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    @Override
    public int compareTo(@NonNull RecentMedia another) {
        // Long.compare gives ascending order without the overflow risk of subtracting two long
        // values.
        return Long.compare(getDate(), another.getDate());
    }

    public enum MediaType {
        /**
         * Projection order is id, file path, date taken; a cursor read over this projection
         * depends on that order.
         */
        VIDEO(new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_TAKEN}, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.DATE_TAKEN),
        PHOTO(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN}, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATE_TAKEN);

        private final String[] fields;
        private final Uri uriType;
        private final String dateTaken;

        MediaType(String[] fields, Uri uriType, String dateTaken) {
            this.fields = fields;
            this.uriType = uriType;
            this.dateTaken = dateTaken;
        }

        public String[] getFields() {
            return fields;
        }

        public Uri getUriType() {
            return uriType;
        }

        public String getDateTaken() {
            return dateTaken;
        }
    }
}
