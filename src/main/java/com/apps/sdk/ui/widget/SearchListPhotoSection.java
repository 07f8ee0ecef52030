package com.apps.sdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Photo of a user in a search list row, as tall as it is wide.
 */
public class SearchListPhotoSection extends SquareUserPhotoSection {

    /**
     * Only an XML constructor, so this is created from layouts.
     */
    public SearchListPhotoSection(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
