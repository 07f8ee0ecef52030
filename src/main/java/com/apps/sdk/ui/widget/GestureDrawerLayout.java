/*
 * A DrawerLayout that also watches touches for horizontal swipes and, while no drawer is open or
 * being dragged, posts a LEFT or RIGHT gesture event on the application event bus. Every touch
 * passes through dispatchTouchEvent to the gesture detector and then to the normal drawer
 * handling. The internal drawer listener forwards each callback to the externally set listener and
 * keeps the state field current, which onScroll reads to decide whether to fire. The shared
 * isEventSent flag blocks repeat events until a delayed runnable or a drawer state change clears
 * it. A bus event can switch gesture listening off and on.
 */
package com.apps.sdk.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.events.BusEventChangeGestureDrawerListeningState;
import com.apps.sdk.events.BusEventGestureDetected;

/**
 * Wrapper to use drawers
 */
public class GestureDrawerLayout extends DrawerLayout {

    /**
     * All three thresholds come from one integer resource in init, with the LEFT one negated; if
     * the resource were 20 they would hold -20, 20 and 20. onScroll compares them with its
     * per-callback scroll distances.
     */
    private int HORIZONTAL_FLING_MIN_VELOCITY_LEFT_X;
    private int HORIZONTAL_FLING_MIN_VELOCITY_RIGHT_X;
    private int HORIZONTAL_FLING_MAX_VELOCITY_Y;

    /**
     * Milliseconds after a posted gesture before isEventSent is cleared again; scroll callbacks
     * inside that window post nothing.
     */
    private static final int DURATION_CLEAR_EVENT_FLAG = 300;
    /**
     * Fraction of the screen width that splits touch-down positions into the two gesture zones
     * used by onDown.
     */
    private static final float SENSIVITY_MARGIN_FACTOR = 0.3f;

    private DrawerLayout.DrawerListener externalDrawerListener;

    public GestureDrawerLayout(Context context) {
        super(context);
        init();
    }

    public GestureDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GestureDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The given listener is only stored; the internal wrapper is what gets installed, so it
     * forwards each callback and then updates state. State tracking starts only once this method
     * has been called, and until then state stays CLOSED. Passing null stops forwarding but keeps
     * tracking.
     */
    @Override
    public void setDrawerListener(DrawerListener externalDrawerListener) {
        this.externalDrawerListener = externalDrawerListener;
        super.setDrawerListener(drawerListener);
    }

    /**
     * Int constants grouped in an annotation type and used as an annotation on the state field.
     */
    @interface DrawerState {
        int CLOSED = 0;
        int OPENED = 1;
        int OPENING = 2;
    }

    @DrawerState
    private int state = DrawerState.CLOSED;

    private DatingApplication application;
    private Handler handler;
    private GestureDetectorCompat gestureDetector;
    private boolean isEventSent;
    private boolean isListenGesture = true;

    private DrawerListener drawerListener = new DrawerListener() {
        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
            if (externalDrawerListener != null) {
                externalDrawerListener.onDrawerSlide(drawerView, slideOffset);
            }
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            if (externalDrawerListener != null) {
                externalDrawerListener.onDrawerOpened(drawerView);
            }
            // Clearing isEventSent here allows detection right away instead of waiting for the
            // delayed clear.
            state = DrawerState.OPENED;
            isEventSent = false;
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            if (externalDrawerListener != null) {
                externalDrawerListener.onDrawerClosed(drawerView);
            }
            state = DrawerState.CLOSED;
            isEventSent = false;
        }

        @Override
        public void onDrawerStateChanged(int newState) {
            if (externalDrawerListener != null) {
                externalDrawerListener.onDrawerStateChanged(newState);
            }
            // While the user drags a drawer, state is OPENING, in either direction, so onScroll
            // stays silent. On idle or settling, state is derived from whether the left or right
            // drawer is open.
            if (newState == DrawerLayout.STATE_DRAGGING) {
                state = DrawerState.OPENING;
            } else {
                isEventSent = false;
                boolean isDrawerOpen = isDrawerOpen(Gravity.LEFT) || isDrawerOpen(Gravity.RIGHT);
                if (isDrawerOpen) {
                    state = DrawerState.OPENED;
                } else {
                    state = DrawerState.CLOSED;
                }
            }
        }
    };

    /**
     * Runs from every constructor. The Handler binds to the looper of the constructing thread. Bus
     * registration happens here once per instance, and onDetachedFromWindow unregisters it, so a
     * view that is detached and then reattached no longer receives listening-state events.
     */
    protected void init() {
        HORIZONTAL_FLING_MIN_VELOCITY_LEFT_X = -getResources().getInteger(R.integer.DrawerLayout_Fling_Velocity);
        HORIZONTAL_FLING_MIN_VELOCITY_RIGHT_X = getResources().getInteger(R.integer.DrawerLayout_Fling_Velocity);
        HORIZONTAL_FLING_MAX_VELOCITY_Y = getResources().getInteger(R.integer.DrawerLayout_Fling_Velocity);

        application = ((DatingApplication) getContext().getApplicationContext());
        application.getEventBus().register(this, BusEventChangeGestureDrawerListeningState.class);
        handler = new Handler();
        gestureDetector = new GestureDetectorCompat(getContext(), gestureListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        application.getEventBus().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * When the event says false, dispatchTouchEvent stops feeding the detector, so no gesture
     * events are posted; touches still reach the drawer.
     */
    public void onEvent(BusEventChangeGestureDrawerListeningState event) {
        isListenGesture = event.isListen();
    }

    GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {

        // Zone flags set on each down event and read by onScroll for the rest of that touch
        // sequence.
        private boolean canUseLeftGesture, canUseRightGesture;

        @Override
        public boolean onDown(MotionEvent event) {
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

            // With a width of 1080 the boundary is 324 px. A down at rawX 100 enables only the
            // right gesture, a down at 500 enables only the left one, and a down exactly at 324
            // enables neither.
            canUseRightGesture = event.getRawX() < displayMetrics.widthPixels * SENSIVITY_MARGIN_FACTOR;
            canUseLeftGesture = event.getRawX() > displayMetrics.widthPixels * SENSIVITY_MARGIN_FACTOR;
            return false;
        }

        @Override
        public void onShowPress(MotionEvent event) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX,
                                float distanceY) {
            // No event while a drawer is open or being dragged, or while an earlier event is still
            // inside its clear window.
            if (state == DrawerState.OPENED || state == DrawerState.OPENING || isEventSent) {
                return false;
            }
            // distanceX is the previous X minus the current X, so a value below the negative
            // threshold means the finger moved right since the last callback. With a threshold of
            // 20, distanceX -25 and distanceY 5 qualify. A touch that started left of the boundary
            // then posts RIGHT.
            boolean isLeftGesture = distanceX < HORIZONTAL_FLING_MIN_VELOCITY_LEFT_X && Math.abs(distanceY) < HORIZONTAL_FLING_MAX_VELOCITY_Y;
            if (canUseRightGesture && isLeftGesture) {
                onRightGestureDetected();
            }

            // Mirror case: the finger moved left by more than the threshold, and the touch started
            // right of the boundary, so LEFT is posted.
            boolean isRightGesture = distanceX > HORIZONTAL_FLING_MIN_VELOCITY_RIGHT_X && Math.abs(distanceY) < HORIZONTAL_FLING_MAX_VELOCITY_Y;
            if (canUseLeftGesture && isRightGesture) {
                onLeftGestureDetected();
            }

            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    };

    /**
     * The detector's result is ignored, and the event always goes to super, so drawer dragging and
     * clicks behave as in a plain DrawerLayout.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (isListenGesture) {
            gestureDetector.onTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Posts RIGHT, sets isEventSent to block further events, and schedules its own delayed clear;
     * each detection queues a separate runnable.
     */
    protected void onRightGestureDetected() {
        BusEventGestureDetected busEvent = new BusEventGestureDetected(BusEventGestureDetected.GestureType.RIGHT);
        application.getEventBus().post(busEvent);
        isEventSent = true;
        handler.postDelayed(runClearEventFlag, DURATION_CLEAR_EVENT_FLAG);
    }

    protected void onLeftGestureDetected() {
        BusEventGestureDetected busEvent = new BusEventGestureDetected(BusEventGestureDetected.GestureType.LEFT);
        application.getEventBus().post(busEvent);
        isEventSent = true;
        handler.postDelayed(runClearEventFlag, DURATION_CLEAR_EVENT_FLAG);
    }

    private Runnable runClearEventFlag = new Runnable() {
        @Override
        public void run() {
            isEventSent = false;
        }
    };
}
