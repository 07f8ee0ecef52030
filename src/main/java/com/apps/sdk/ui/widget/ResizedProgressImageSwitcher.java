package com.apps.sdk.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.apps.sdk.ui.widget.touchgallery.ZoomProgressImageSwitcher;
import com.squareup.picasso.Picasso;

/**
 * Zoomable progress image switcher that loads a picture scaled down to the screen's size, so a
 * big photo (such as one from the camera) does not take a huge bitmap.
 */
public class ResizedProgressImageSwitcher extends ZoomProgressImageSwitcher {

    private String requestedUrl;

    public ResizedProgressImageSwitcher(Context context) {
        super(context);
    }

    public ResizedProgressImageSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void requestBitmap(String imageUrl) {
        // Banned images go through the parent's handling.
        if (isBannedImage(media)) {
            super.requestBitmap(imageUrl);
            return;
        }
        if (TextUtils.isEmpty(imageUrl)) {
            showEmptyImage(getEmptyImageLargeResId());
            return;
        }
        // The same url requested again is not reloaded; requestedUrl keeps its value after an
        // empty or banned request.
        if (imageUrl.equals(requestedUrl)) {
            return;
        }
        requestedUrl = imageUrl;
        setCurrentStateLoading();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Fits the image inside the screen's pixels, keeping its aspect ratio; onlyScaleDown
        // leaves smaller images at their own size.
        Picasso.with(getContext())
                .load(imageUrl)
                .resize(metrics.widthPixels, metrics.heightPixels)
                .centerInside()
                .onlyScaleDown()
                .into(getImageView(), basicPicassoCallback);
    }
}
