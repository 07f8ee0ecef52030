/*
 * Starts low-priority background Picasso fetches for image URLs that are missing from the
 * application's shared LRU image cache, and keeps the URLs of fetches still in flight so they can
 * be cancelled together. Subclasses choose which URLs to request and may adjust each request
 * through a hook. Each request is tagged with its own URL, so a single fetch can later be
 * cancelled by that URL.
 */
package com.apps.sdk.util.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.util.Debug;
import com.squareup.picasso.Callback;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

public class BaseImagePreloader {
    protected DatingApplication application;
    /**
     * URLs whose fetch has started and has not yet reported success or error; both callbacks
     * remove their URL, and stopAllPreloads cancels by these entries.
     */
    protected List<String> preloadUrls = new ArrayList<>();
    private LruCache cache;

    public BaseImagePreloader(Context context) {
        application = (DatingApplication) context.getApplicationContext();
        cache = application.getResourceManager().getImagesCache();
    }

    /**
     * Returns true only when a new fetch was started, so subclasses record a URL only in that
     * case; an empty URL or a URL already found in the cache gives false.
     */
    protected boolean loadUrl(final String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        boolean unavailableInCache = (cache.get(url) == null);
        if (unavailableInCache) {
            RequestCreator requestCreator = Picasso.with(application).load(url).tag(url).priority(Picasso.Priority.LOW).config(Bitmap.Config.RGB_565);
            correctRequestCreator(requestCreator);
            requestCreator.fetch(new Callback() {
                @Override
                public void onSuccess() {
                    preloadUrls.remove(url);
                }

                @Override
                public void onError() {
                    preloadUrls.remove(url);
                }
            });
            preloadUrls.add(url);
        }
        return unavailableInCache;
    }

    /***
     * adjust preload request
     */
    protected void correctRequestCreator(RequestCreator requestCreator) {

    }

    public void stopAllPreloads() {
        for (String url : preloadUrls) {
            cancelPreloading(url);
        }
        Debug.logD(getLogTag(), "stopAllPreloads()");
    }

    protected void cancelPreloading(String url) {
        Picasso.with(application).cancelTag(url);
    }

    protected String getLogTag() {
        return "BaseImagePreloader";
    }


}
