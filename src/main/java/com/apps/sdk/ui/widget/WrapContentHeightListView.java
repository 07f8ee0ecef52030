/*
 * List view that measures its full content height under a huge at-most limit and writes that
 * height into its layout params. When attached, it walks up its ancestors looking for a
 * ScrollView. While inside one, it answers focus requests as handled without taking focus.
 */
package com.apps.sdk.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ListView;
import android.widget.ScrollView;

public class WrapContentHeightListView extends ListView {

    /**
     * Recomputed on every attach, so moving the list into another hierarchy updates it.
     */
    private boolean hasScrollViewParent;

    public WrapContentHeightListView(Context context) {
        super(context);
    }

    public WrapContentHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapContentHeightListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        hasScrollViewParent = false;
        ViewParent parent = getParent();
        while (parent != null) {
            if (parent instanceof ScrollView) {
                hasScrollViewParent = true;
                break;
            }
            parent = parent.getParent();
        }
    }

    /**
     * Integer.MAX_VALUE >> 2 is 536,870,911, which fits within the 30 size bits a MeasureSpec
     * leaves beside its mode.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measure with a very large AT_MOST height so every row is laid out
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
        // Pins the layout height to the full measured height, so a parent building this list's
        // measure spec gets that exact value; the list must already have layout params, or this
        // throws.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = getMeasuredHeight();
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // Focus is reported as taken without passing the request on, so inside a ScrollView the
        // list never gains focus through this call.
        if (hasScrollViewParent) {
            return true;
        } else {
            return super.requestFocus(direction, previouslyFocusedRect);
        }
    }
}
