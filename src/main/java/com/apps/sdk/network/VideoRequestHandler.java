/*
 * Picasso request handler that produces a thumbnail for URIs with the video scheme; getSchemeVideo
 * exposes that scheme so callers can build matching URIs.
 */
package com.apps.sdk.network;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;

public class VideoRequestHandler extends RequestHandler {

    private String schemeVideo = "video";

    @Override
    public boolean canHandleRequest(Request data) {
        boolean result = false;
        String scheme = data.uri.getScheme();
        if (schemeVideo.equals(scheme)) {
            result = true;
        }
        return result;
    }

    @Override
    public Result load(Request data, int networkPolicy) throws IOException {
        // Every "video:" is removed from the URI string and the path of the remainder is used,
        // e.g. "video:/sdcard/a.mp4" becomes "/sdcard/a.mp4". The mini-kind thumbnail is reported
        // as loaded from disk.
        Bitmap bm = ThumbnailUtils.createVideoThumbnail(Uri.parse(data.uri.toString().replace(schemeVideo + ":", "")).getPath(), MediaStore.Images.Thumbnails.MINI_KIND);
        return new Result(bm, Picasso.LoadedFrom.DISK);
    }

    public String getSchemeVideo() {
        return schemeVideo;
    }
}
