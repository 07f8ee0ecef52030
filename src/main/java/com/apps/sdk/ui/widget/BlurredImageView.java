/*
 * ImageView that blurs each bitmap passed to setImageBitmap, with radius argument 3, before
 * showing it.
 */
package com.apps.sdk.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.apps.sdk.ui.widget.util.Blur;

public class BlurredImageView extends ImageView {
    public BlurredImageView(Context context) {
        super(context);
    }

    public BlurredImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlurredImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // Only this setter blurs; images set through setImageDrawable or setImageResource are
        // shown unchanged.
        super.setImageBitmap(Blur.blurRS(getContext(), bitmap, 3));
    }
}
