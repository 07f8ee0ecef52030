/*
 * Preloads every full-size photo of a single profile through the base preloader's cache-checked
 * fetching, without index tracking or per-request adjustments.
 */
package com.apps.sdk.util.images;

import android.content.Context;

import com.apps.sdk.util.Debug;

import java.util.List;

import tn.network.core.models.data.Photo;
import tn.network.core.models.data.profile.Profile;

public class UserProfileImagePreloader extends BaseImagePreloader {
    private final String TAG = "UserProfileImagePreloader";


    public UserProfileImagePreloader(Context context) {
        super(context);
    }

    public void loadUser(Profile user) {
        int imagesToLoadCount = 0;
        List<Photo> photos = user.getPhotos();

        for (Photo photo : photos) {
            if (super.loadUrl(photo.getFullSizeUrl())) {
                imagesToLoadCount++;
            }
        }
        // Counts only the fetches actually started, so the number logged as already in cache also
        // includes photos with empty URLs.
        Debug.logD(TAG, "loadUser() imagesToLoadCount=" + imagesToLoadCount + " alreadyInCache=" + (photos.size() - imagesToLoadCount));
    }



    @Override
    protected String getLogTag() {
        return TAG;
    }
}
