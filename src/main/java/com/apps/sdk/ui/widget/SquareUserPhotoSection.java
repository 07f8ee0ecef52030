package com.apps.sdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * User photo section whose height follows its width: square by default, or width times the
 * ratio set with {@link #setHeightRatio(float)}.
 */
public class SquareUserPhotoSection extends UserPhotoSection {

    private float heightRatio = 1f;

    public SquareUserPhotoSection(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // the width is measured first; the height then follows it
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // The height is truncated to an int. A width of 301 with a ratio of 0.5 gives 301 x 150.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((int) (width * heightRatio), MeasureSpec.EXACTLY));
    }

    /**
     * @param heightRatio height divided by width; zero or less keeps the section square
     */
    public void setHeightRatio(float heightRatio) {
        // Zero, negative and NaN ratios fall back to 1. The new ratio takes effect on the next
        // measure, which requestLayout asks for.
        this.heightRatio = heightRatio > 0 ? heightRatio : 1f;
        requestLayout();
    }
}
