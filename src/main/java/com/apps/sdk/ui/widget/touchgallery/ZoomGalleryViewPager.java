package com.apps.sdk.ui.widget.touchgallery;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Pager of zoomable photos. The image of the shown page is kept in {@link #currentImageView}; a
 * zoomed image takes horizontal drags itself until its edge, then the pager turns the page.
 */
public class ZoomGalleryViewPager extends ViewPager {

    /**
     * Image of the page shown now; set by {@link ZoomGalleryAdapter} as the page changes.
     */
    public ZoomableImageView currentImageView;

    public ZoomGalleryViewPager(Context context) {
        super(context);
    }

    public ZoomGalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
