/*
 * Picasso transformation that passes each bitmap to Marble.marble with a sampling of 3 and caches
 * the result under a constant key.
 */
package com.apps.sdk.transformations;

import android.graphics.Bitmap;

import com.apps.sdk.ui.widget.util.Marble;
import com.squareup.picasso.Transformation;

public class MarbleTransformation implements Transformation {

    private final int SAMPLING = 3;

    @Override
    public Bitmap transform(Bitmap source) {
        return Marble.marble(source, SAMPLING);
    }

    @Override
    public String key() {
        return "MarbleTransformation";
    }
}
