/*
 * Horizontal list that, in single-scroll mode, snaps to a whole item after each drag.
 * dispatchTouchEvent records the start x and feeds moves to a VelocityTracker. On release,
 * processSwipe picks the first or last visible position from the direction, the speed and where
 * the edge children sit, then scrolls there. Every smooth scroll, including ones started by
 * callers, reports its target position to the OnItemChangedListener.
 */
package com.apps.sdk.ui.widget.hphotolist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import it.sephiroth.android.library.widget.HListView;

public class SingleFocusHListView extends HListView {

    /**
     * Units for computeCurrentVelocity: 1000 gives pixels per second, the same unit
     * ESCAPE_VELOCITY is compared in.
     */
    private static final int PIXEL_PER_SECOND_VELOCITY = 1000;
    private static final float ESCAPE_VELOCITY = 1000f;
    private static final int SMOOTH_SCROLL_DURATION = 600;

    private VelocityTracker velocityTracker = null;
    private float startX = 0F;
    private OnItemChangedListener listener;

    private int minDistanceMoved;
    private boolean isSingleScroll;

    public SingleFocusHListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public SingleFocusHListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SingleFocusHListView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // Ten density-independent pixels converted to pixels, for example 20 px at density 2.0;
        // shorter drags do not snap.
        minDistanceMoved = (int) (context.getResources().getDisplayMetrics().density * 10f);
    }

    public void setSingleScroll(boolean singleScroll) {
        this.isSingleScroll = singleScroll;
    }

    public void setListener(OnItemChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The ACTION_DOWN event itself is not added to the tracker; only later events are.
            if (isSingleScroll && velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }

            startX = ev.getX();
            return super.dispatchTouchEvent(ev);
        }

        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (velocityTracker != null) {
                processSwipe(ev);
            }
            // processSwipe has already recycled the tracker, so the field is cleared and the next
            // gesture obtains a fresh one.
            velocityTracker = null;
            if (isSingleScroll) {
                // In single-scroll mode, a release that moved no more than minDistanceMoved is
                // consumed here and never reaches the list.
                if (Math.abs(ev.getX() - startX) > minDistanceMoved) {
                    return super.dispatchTouchEvent(ev);
                }
                return true;
            } else {
                return super.dispatchTouchEvent(ev);
            }
        }

        if (isSingleScroll) {
            // A gesture that began before single scroll was enabled gets its tracker and start
            // point from its first later event.
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
                startX = ev.getX();
            }

            velocityTracker.addMovement(ev);
        }

        return super.dispatchTouchEvent(ev);
    }

    private void processSwipe(MotionEvent event) {
        if (Math.abs(event.getX() - startX) > minDistanceMoved) {
            velocityTracker.computeCurrentVelocity(PIXEL_PER_SECOND_VELOCITY);
            float speedX = velocityTracker.getXVelocity();

            if (event.getX() > startX) {
                processRightSwipe(speedX);
            } else {
                processLeftSwipe(speedX);
            }
        }

        velocityTracker.recycle();
    }

    private void processRightSwipe(float speedX) {
        // A rightward fling at 1500 px/s returns to the first visible position. A slower drag lets
        // the first child decide: with a width of 1080, a right edge of 600 (at least 540) keeps
        // the first visible position, while a right edge of 400 moves to the last visible one.
        if (speedX > ESCAPE_VELOCITY) {
            smoothScrollToPositionFromLeft(getFirstVisiblePosition(), 0, SMOOTH_SCROLL_DURATION);
        } else {
            View firstChild = getChildAt(0);
            if (firstChild != null) {
                boolean isFirst = firstChild.getRight() >= getWidth() / 2;
                if (isFirst) {
                    smoothScrollToPositionFromLeft(getFirstVisiblePosition(), 0, SMOOTH_SCROLL_DURATION);
                } else {
                    smoothScrollToPositionFromLeft(getLastVisiblePosition(), 0, SMOOTH_SCROLL_DURATION);
                }
            }
        }
    }

    private void processLeftSwipe(float speedX) {
        if (speedX < -ESCAPE_VELOCITY) {
            smoothScrollToPositionFromLeft(getLastVisiblePosition(), 0, SMOOTH_SCROLL_DURATION);
        } else {
            // Uses the second visible child: with a width of 1080, a left edge of 500 (at most
            // 540) snaps to the last visible position. With fewer than two children, nothing
            // scrolls.
            View lastChild = getChildAt(1);
            if (lastChild != null) {
                boolean isFirst = lastChild.getLeft() <= getWidth() / 2;
                if (isFirst) {
                    smoothScrollToPositionFromLeft(getLastVisiblePosition(), 0, SMOOTH_SCROLL_DURATION);
                } else {
                    smoothScrollToPositionFromLeft(getFirstVisiblePosition(), 0, SMOOTH_SCROLL_DURATION);
                }
            }
        }
    }

    @Override
    public void smoothScrollToPositionFromLeft(int position, int offset, int duration) {
        super.smoothScrollToPositionFromLeft(position, offset, duration);
        // The listener hears the target position as soon as the scroll is requested, before the
        // animation finishes.
        if (listener != null) {
            listener.onItemChanged(position);
        }
    }

    public interface OnItemChangedListener {
        void onItemChanged(int position);
    }
}
