package com.apps.sdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Video of a user in a search list row, as tall as it is wide.
 */
public class SearchListVideoSection extends UserVideoSection {

    public SearchListVideoSection(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // the width is measured first; the height then follows it
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // The second pass fixes both sides to the measured width: 320px wide gives 320 by 320.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY));
    }
}
