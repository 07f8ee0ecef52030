/*
 * Turns a horizontal ViewPager into one that pages vertically. A page transformer moves each page
 * by its position times the view height and cancels the horizontal slide. Touch events have their
 * coordinates swapped before the base pager sees them, so vertical finger movement drives the
 * pager's horizontal logic. Interception also watches for a downward drag near the top of the
 * first page to notify a listener. It claims the release of any drag past the pixel threshold.
 */
package com.apps.sdk.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class VerticalViewPager extends ViewPager {

    /**
     * Pixel distance a finger must move on either axis before a gesture counts as a swipe; it is
     * also the minimum downward travel for onSwipeFromTop.
     */
    private final int SWIPE_THRESHOLD = 20;

    private float startDragX;
    private float startDragY;
    /**
     * When true, every intercepted event asks the parent not to intercept, keeping the whole
     * gesture in this pager.
     */
    private boolean expanded;
    private SwipeListener listener;
    private boolean swipePerformed;

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VerticalViewPager(Context context) {
        super(context);
        init();
    }

    private void init() {
        setPageTransformer(true, new VerticalPageTransformer());
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    public void setListener(SwipeListener listener) {
        this.listener = listener;
    }

    private class VerticalPageTransformer implements PageTransformer {

        @Override
        public void transformPage(View view, float position) {

            // Position is measured in pages relative to the visible page; pages more than one page
            // away are hidden.
            if (position < -1) {
                view.setAlpha(0);
            } else if (position <= 1) {
                view.setAlpha(1);
                // Cancels the pager's own horizontal offset and moves the page vertically instead;
                // at position 0.5 on a 1080x1920 view, translationX is -540 and translationY is
                // 960.
                view.setTranslationX(view.getWidth() * -position);
                float yPosition = position * view.getHeight();
                view.setTranslationY(yPosition);
            } else {
                view.setAlpha(0);
            }
        }
    }

    /**
     * Rescales the event in place between this view's height and width, so vertical motion reads
     * as horizontal; on a 1080x1920 view a touch at (108, 1920) becomes (1080, 192). Calling it
     * twice restores the original point.
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();

        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;

        ev.setLocation(newX, newY);

        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        swapXY(ev); // return touch coordinates to original reference frame for any child views
        // Everything below works in screen coordinates, not the swapped ones.
        float y = ev.getY();
        float x = ev.getX();

        if (expanded) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                swipePerformed = false;
                startDragY = y;
                startDragX = x;
                break;

            case MotionEvent.ACTION_MOVE:
                // A downward drag of more than the threshold while still in the top 200 pixels of
                // the first page; this fires on every qualifying move event, so the listener may
                // be called several times in one gesture.
                if (startDragY < y - SWIPE_THRESHOLD && y < 200 && getCurrentItem() == 0) {
                    if (listener != null && isEnabled()) {
                        listener.onSwipeFromTop();
                    }
                }
                if ((Math.abs(startDragX - x) > SWIPE_THRESHOLD || Math.abs(startDragY - y) > SWIPE_THRESHOLD)) {
                    swipePerformed = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (Math.abs(startDragX - x) > SWIPE_THRESHOLD || Math.abs(startDragY - y) > SWIPE_THRESHOLD) {
                    swipePerformed = true;
                }
                // Intercepting on release takes the gesture from the children, which then get a
                // cancel instead of an up.
                if (swipePerformed) {
                    intercepted = true;
                }
                swipePerformed = false;
                break;
        }
        return intercepted;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The event stays swapped after this call, since nothing swaps it back.
        return super.onTouchEvent(swapXY(ev));
    }

    public interface SwipeListener {

        void onSwipeFromTop();

    }
}
