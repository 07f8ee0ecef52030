/*
 * Pager that ignores touch while the nonSwipeable flag is set, by refusing both to intercept and
 * to handle touch events.
 */
package com.apps.sdk.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * View pager whose swiping between pages can be switched off; pages can still be changed from
 * code.
 */
public class SwipeCustomizableViewPager extends ViewPager {

    private boolean nonSwipeable;

    public SwipeCustomizableViewPager(Context context) {
        super(context);
    }

    public SwipeCustomizableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNonSwipeable(boolean nonSwipeable) {
        this.nonSwipeable = nonSwipeable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuits so the superclass never sees the event while swiping is off. Touches then
        // reach the page's children and do not start a drag.
        return !nonSwipeable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !nonSwipeable && super.onTouchEvent(ev);
    }
}
