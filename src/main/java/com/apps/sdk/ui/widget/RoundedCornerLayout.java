package com.apps.sdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Layout that clips its children to a rectangle with all four corners rounded; the corner radius
 * comes from the cornerRadius attribute or {@link #setCornerRadius(int)}.
 */
public class RoundedCornerLayout extends SelectivelyRoundedCornerLayout {

    /**
     * This class adds only constructors; the rounding is done by the parent layout.
     */
    public RoundedCornerLayout(Context context) {
        super(context);
    }

    public RoundedCornerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
