package com.apps.sdk.ui.widget.touchgallery;

import android.content.Context;
import android.util.AttributeSet;

import com.apps.sdk.R;
import com.apps.sdk.ui.widget.ProgressImageSwitcher;

/**
 * Progress image switcher whose image is a {@link ZoomableImageView}, for full-screen photos.
 */
public class ZoomProgressImageSwitcher extends ProgressImageSwitcher {

    public ZoomProgressImageSwitcher(Context context) {
        super(context);
    }

    public ZoomProgressImageSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getDefaultLayoutId() {
        return R.layout.zoom_progress_image_switcher;
    }
}
