/*
 * Turns vertical flings anywhere over the layout into top or bottom swipe callbacks on an external
 * listener, suppressed while an attached list can still scroll that way. dispatchTouchEvent feeds
 * every touch to a gesture detector made on attach, and its onFling tests thresholds read in
 * onFinishInflate. setListView adds a scroll listener that records the list's state for the bottom
 * check.
 */
package com.apps.sdk.ui.widget;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.apps.sdk.R;
import com.apps.sdk.listener.SimpleSwipeGestureListener;
import com.apps.sdk.util.WidgetUtil;

public class SwipeDetectRelativeLayout extends RelativeLayout {
    private final String TAG = "SwipeDetector";
    private GestureDetectorCompat gestureDetector;
    /**
     * Both thresholds are in pixels and are assigned only in onFinishInflate.
     */
    private int MIN_SWIPE_DISTANCE;
    private int MIN_FLING_VELOCITY;

    /**
     * Set on each scroll state change of the list given to setListView.
     */
    private boolean lastCanScrollDown;
    private SimpleSwipeGestureListener externalGestureListener;
    private AbsListView listView;

    public SwipeDetectRelativeLayout(Context context) {
        super(context);
    }

    public SwipeDetectRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setListView(ListView listView) {
        this.listView = listView;
        listView.setOnScrollListener(scrollListener);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Scaled minimum fling velocity times screen density, e.g. 100 at density 2 gives 200.
        MIN_FLING_VELOCITY = (int) (ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity() * getResources().getDisplayMetrics().density);
        MIN_SWIPE_DISTANCE = getResources().getDimensionPixelSize(R.dimen.MinSwipeDetectDistance);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // dispatchTouchEvent uses this detector, so touches must come only after attachment.
        gestureDetector = new GestureDetectorCompat(getContext(), gestureListener);
    }

    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
            int yDelta = (int) (event2.getY() - event1.getY());

            // setExternalGestureListener must have been called before any fling passes these
            // distance and velocity checks.
            if (Math.abs(yDelta) > MIN_SWIPE_DISTANCE && Math.abs(velocityY) > MIN_FLING_VELOCITY) {
                // Positive velocityY is a downward finger move; it fires only with no list, or
                // when canScrollList(listView, false) is false now and was false at the last
                // scroll state change.
                if (velocityY > 0 && !(listView != null && WidgetUtil.canScrollList(listView, false)) && !lastCanScrollDown) {
                    Log.d(TAG, "Swipe: bottom");
                    externalGestureListener.onSwipeBottom();
                }
                if (velocityY < 0 && !(listView != null && WidgetUtil.canScrollList(listView, true))) {
                    Log.d(TAG, "Swipe: top");
                    externalGestureListener.onSwipeTop();
                }
            }

            return true;
        }
    };

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            lastCanScrollDown = WidgetUtil.canScrollList(listView, false);
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    public void setExternalGestureListener(SimpleSwipeGestureListener gestureListener) {
        externalGestureListener = gestureListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every event before children do, so flings are caught even when a child
        // list consumes the touch.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
