/*
 * Nested scroll view whose scroll position never moves: scrollTo does nothing and smooth scrolling
 * is turned off.
 */
package com.apps.sdk.ui.widget;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

public class UnScrollableNestedScrollView extends NestedScrollView {

    public UnScrollableNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSmoothScrollingEnabled(false);
    }

    // Ignores every scroll position change
    @Override
    public void scrollTo(int x, int y) {
    }

}
