package com.apps.sdk.ui.widget;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that calls {@link #onSwipeLeft()} when the user flings the view to the left.
 * Other touches go on to the view as usual, so its clicks still work.
 */
public class OnLeftSwipeTouchListener implements View.OnTouchListener {

    /**
     * A fling must travel more than this many pixels and move faster than this many pixels per
     * second horizontally.
     */
    private static final int SWIPE_DISTANCE_THRESHOLD = 100;
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;

    private final GestureDetector gestureDetector;
    private boolean swiped;

    public OnLeftSwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // No swipe is recognised unless both the start and end events are given.
                if (e1 == null || e2 == null) {
                    return false;
                }
                float distanceX = e2.getX() - e1.getX();
                float distanceY = e2.getY() - e1.getY();
                // Mostly horizontal, leftward past the threshold and fast enough. Moving from
                // x=300 to x=150 gives distanceX -150, which passes the distance test.
                if (Math.abs(distanceX) > Math.abs(distanceY)
                        && -distanceX > SWIPE_DISTANCE_THRESHOLD
                        && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                    swiped = true;
                    onSwipeLeft();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Every new gesture starts as not swiped.
            swiped = false;
        }
        gestureDetector.onTouchEvent(event);
        // a swipe is not also a click
        if (swiped && event.getActionMasked() == MotionEvent.ACTION_UP) {
            // Clears the pressed highlight set by the down event.
            v.setPressed(false);
            return true;
        }
        // All other events are left for the view to handle itself.
        return false;
    }

    /**
     * Called on a fling to the left.
     */
    public void onSwipeLeft() {
    }
}
