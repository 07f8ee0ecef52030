/*
 * Loads recent device media of one type from a content provider in the background. A Builder sets
 * the application, media type, target list, sort suffix and callback. doInBackground runs the
 * query and adds a RecentMedia to the caller's list for each row whose file still exists.
 * onPostExecute then tells the callback which media type finished. Results travel through the
 * shared list, not through the callback argument.
 */
package com.apps.sdk.manager;

import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.model.RecentMedia;
import com.apps.sdk.model.RecentMedia.MediaType;

import java.io.File;
import java.util.List;

public class LoadMediasTask extends AsyncTask<Void, Void, Void> {

    /**
     * Empty by default, so without a filter the sort order is just the date-taken value.
     */
    private String additionalQueryFilter = "";

    private MediaType mediaType;
    private List<RecentMedia> recentMedias;
    private DatingApplication application;
    private LoadMediaTaskCallback callback;

    /**
     * The constructor creates the task, and each setter configures it in place. mediaType,
     * recentMedias and callback are used without null checks, so all three must be set before
     * execute.
     */
    public static class Builder {
        private LoadMediasTask loadMediasTask;

        public Builder(DatingApplication application) {
            loadMediasTask = new LoadMediasTask();
            loadMediasTask.setApplication(application);
        }

        public LoadMediasTask create() {
            return loadMediasTask;
        }

        public Builder setMediaType(MediaType mediaType){
            loadMediasTask.setMediaType(mediaType);
            return this;
        }

        public Builder setAdditionalQueryFilter(String additionalQueryFilter){
            loadMediasTask.setAdditionalQueryFilter(additionalQueryFilter);
            return this;
        }

        public Builder setRecentMedias(List<RecentMedia> recentMedias){
            loadMediasTask.setRecentMedias(recentMedias);
            return this;
        }

        public Builder setCallback(LoadMediaTaskCallback callback){
            loadMediasTask.setCallback(callback);
            return this;
        }
    }

    private void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    private void setRecentMedias(List<RecentMedia> recentMedias) {
        this.recentMedias = recentMedias;
    }

    private void setApplication(DatingApplication application) {
        this.application = application;
    }

    private void setCallback(LoadMediaTaskCallback callback) {
        this.callback = callback;
    }

    private void setAdditionalQueryFilter(String additionalQueryFilter){
        this.additionalQueryFilter = additionalQueryFilter;
    }

    @Override
    protected Void doInBackground(Void... params) {
        getRecentMedia();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Runs on the main thread and fires even when no rows were found, so the callback must
        // read the list itself.
        callback.onRecentMediaLoaded(mediaType);
    }

    private void getRecentMedia() {

        Cursor cursor = null;

        try {
            // The filter is passed as part of the sortOrder argument, appended directly to the
            // date-taken value, so any text it holds must read correctly after that value.
            cursor = application.getContentResolver().query(
                    mediaType.getUriType(),
                    mediaType.getFields(),
                    null,
                    null,
                    mediaType.getDateTaken() + additionalQueryFilter);

            // A null cursor, or one with no rows, adds nothing, and onPostExecute still runs.
            if (cursor == null || cursor.getCount() == 0) {
                return;
            }

            getMediasFromCursor(cursor);

        } finally {
            // Closed in finally so the cursor is released even if reading a row throws.
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    private List<RecentMedia> getMediasFromCursor(Cursor cursor){

        while (cursor.moveToNext()) {
            // Columns are read by index, so getFields must list the id, file path and date taken
            // in that order.
            final int id = cursor.getInt(0);
            final String path = cursor.getString(1);
            final long dateTaken = cursor.getLong(2);

            final File fileInfo = new File(path);

            // Rows whose file no longer exists are skipped, so the list can gain fewer items than
            // the cursor has rows.
            if (fileInfo.exists()) {
                final Uri uri = Uri.fromFile(fileInfo);
                RecentMedia media = new RecentMedia(id, uri, dateTaken, mediaType);
                recentMedias.add(media);
            }

        }

        // The returned list is the one given to the Builder. getRecentMedia ignores the return
        // value and relies on the list being filled in place.
        return recentMedias;
    }

    public interface LoadMediaTaskCallback {

        void onRecentMediaLoaded(MediaType mediaType);
    }
}
