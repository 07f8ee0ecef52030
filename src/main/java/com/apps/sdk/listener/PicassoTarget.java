/*
 * Picasso Target whose three loading callbacks all have empty bodies. A subclass can override only
 * the stages it cares about: bitmap loaded, load failed, or prepare load.
 */
package com.apps.sdk.listener;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class PicassoTarget implements Target {

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

    }

    @Override
    public void onBitmapFailed(Drawable drawable) {

    }

    @Override
    public void onPrepareLoad(Drawable drawable) {

    }
}
