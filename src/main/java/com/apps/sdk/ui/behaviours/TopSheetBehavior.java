/*
 * Coordinator-layout behaviour that keeps a sheet at the top and moves it vertically with
 * offsetTopAndBottom. A top of 0 means expanded, and getCollapsedTop(), which is zero or negative,
 * means collapsed. A ViewDragHelper built on first layout captures only the sheet, clamps it
 * between those two tops and, on release, picks a state from the fling direction or the position;
 * setState drives the same helper from code. Animated moves go through SettleRunnable, which posts
 * itself each frame until the helper stops settling and then records the target state.
 */
package com.apps.sdk.ui.behaviours;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A sheet that hangs from the top of a coordinator layout: collapsed, only its lowest
 * {@link #setPeekHeight(int) peek height} shows; expanded, all of it. The user drags it between
 * the two. States use the values of the support library's BottomSheetBehavior.
 */
public class TopSheetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    public static final int STATE_EXPANDED = 3;
    public static final int STATE_COLLAPSED = 4;

    /**
     * Told of the sheet's state changes and of each move while it is dragged or settles.
     */
    public abstract static class TopSheetCallback {
        public abstract void onStateChanged(@NonNull View topSheet, int newState);

        /**
         * @param slideOffset 0 collapsed, 1 expanded
         */
        public abstract void onSlide(@NonNull View topSheet, float slideOffset);
    }

    private int peekHeight;
    private int state = STATE_COLLAPSED;
    private TopSheetCallback callback;
    private ViewDragHelper dragHelper;
    private View sheet;
    /**
     * Height from the last layout, used by getCollapsedTop while the view reports zero height.
     */
    private int sheetHeight;

    public TopSheetBehavior() {
    }

    public TopSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @return the behaviour of a view laid out in a coordinator layout, added to it if it has none
     */
    @SuppressWarnings("unchecked")
    public static <V extends View> TopSheetBehavior<V> from(V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Throws when the view's params are not coordinator params, as for a view outside a
        // coordinator layout.
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) params;
        if (!(lp.getBehavior() instanceof TopSheetBehavior)) {
            lp.setBehavior(new TopSheetBehavior<V>());
        }
        TopSheetBehavior<V> behavior = (TopSheetBehavior<V>) lp.getBehavior();
        // Remembering the view lets setPeekHeight move it even before onLayoutChild has run.
        behavior.sheet = view;
        return behavior;
    }

    public void setPeekHeight(int peekHeight) {
        // Negative heights become 0. Only a collapsed sheet moves at once; an expanded sheet uses
        // the new height at its next collapse.
        this.peekHeight = Math.max(0, peekHeight);
        if (sheet != null && state == STATE_COLLAPSED) {
            // Example: height 400 and peek 100 give a collapsed top of -300, so the sheet shifts
            // by -300 minus its current top.
            ViewCompat.offsetTopAndBottom(sheet, getCollapsedTop() - sheet.getTop());
        }
    }

    public void setTopSheetCallback(TopSheetCallback callback) {
        this.callback = callback;
    }

    public int getState() {
        return state;
    }

    /**
     * @param state {@link #STATE_EXPANDED} or {@link #STATE_COLLAPSED}
     */
    public void setState(int state) {
        if (state != STATE_EXPANDED && state != STATE_COLLAPSED) {
            throw new IllegalArgumentException("Illegal state argument: " + state);
        }
        if (state == this.state) {
            return;
        }
        if (sheet == null || sheet.getHeight() == 0 || dragHelper == null) {
            // not laid out yet: onLayoutChild places the sheet
            this.state = state;
            return;
        }
        int top = state == STATE_EXPANDED ? 0 : getCollapsedTop();
        // True means movement remains, which the runnable carries on each animation frame; false
        // means the sheet is already there, so the state is set straight away.
        if (dragHelper.smoothSlideViewTo(sheet, sheet.getLeft(), top)) {
            setStateInternal(STATE_SETTLING);
            ViewCompat.postOnAnimation(sheet, new SettleRunnable(sheet, state));
        } else {
            setStateInternal(state);
        }
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        // Top before the parent's layout, so that a sheet being dragged or settling goes back
        // where it was instead of jumping.
        int savedTop = child.getTop();
        parent.onLayoutChild(child, layoutDirection);
        sheet = child;
        sheetHeight = child.getHeight();
        if (dragHelper == null) {
            // The helper needs the parent, so it is built here, on the first layout only.
            dragHelper = ViewDragHelper.create(parent, dragCallback);
        }
        if (state == STATE_EXPANDED) {
            ViewCompat.offsetTopAndBottom(child, -child.getTop());
        } else if (state == STATE_COLLAPSED) {
            ViewCompat.offsetTopAndBottom(child, getCollapsedTop() - child.getTop());
        } else if (state == STATE_DRAGGING || state == STATE_SETTLING) {
            ViewCompat.offsetTopAndBottom(child, savedTop - child.getTop());
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        // A hidden sheet, or one not laid out yet, takes no touches.
        if (dragHelper == null || !child.isShown()) {
            return false;
        }
        return dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        if (dragHelper == null || !child.isShown()) {
            return false;
        }
        dragHelper.processTouchEvent(event);
        // While dragging, the whole gesture is kept even when the finger leaves the sheet;
        // otherwise only touches inside the sheet are claimed.
        return state == STATE_DRAGGING || parent.isPointInChildBounds(child, (int) event.getX(), (int) event.getY());
    }

    private int getCollapsedTop() {
        // Uses the live height when known, else the last laid-out height. Height 400 with peek 100
        // gives min(0, -300) = -300; a peek taller than the sheet gives 0, so the collapsed and
        // expanded tops are the same.
        int height = sheet != null && sheet.getHeight() > 0 ? sheet.getHeight() : sheetHeight;
        return Math.min(0, peekHeight - height);
    }

    private void setStateInternal(int newState) {
        // Repeats are dropped, so the callback hears a state only when it differs from the last
        // one.
        if (state == newState) {
            return;
        }
        state = newState;
        if (callback != null && sheet != null) {
            callback.onStateChanged(sheet, newState);
        }
    }

    private void dispatchOnSlide(int top) {
        if (callback == null || sheet == null) {
            return;
        }
        int collapsedTop = getCollapsedTop();
        // Maps the top linearly to 0..1: with a collapsed top of -300, a top of -300 gives 0, -150
        // gives 0.5 and 0 gives 1. A collapsed top of 0 would divide by zero, so that case reports
        // 1.
        float offset = collapsedTop == 0 ? 1f : (float) (top - collapsedTop) / -collapsedTop;
        callback.onSlide(sheet, offset);
    }

    private final ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == sheet;
        }

        @Override
        public void onViewDragStateChanged(int dragState) {
            // Only the start of a drag is mapped here; settled states come from onViewReleased and
            // SettleRunnable.
            if (dragState == ViewDragHelper.STATE_DRAGGING) {
                setStateInternal(STATE_DRAGGING);
            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            dispatchOnSlide(top);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int collapsedTop = getCollapsedTop();
            int targetState;
            // A positive y velocity is a downward fling, which expands; an upward fling collapses.
            if (yvel > 0) {
                targetState = STATE_EXPANDED;
            } else if (yvel < 0) {
                targetState = STATE_COLLAPSED;
            } else {
                // Without a fling the nearer end wins: with a collapsed top of -300 the split is
                // -150, so a sheet released at -100 expands.
                targetState = releasedChild.getTop() > collapsedTop / 2 ? STATE_EXPANDED : STATE_COLLAPSED;
            }
            int top = targetState == STATE_EXPANDED ? 0 : collapsedTop;
            if (dragHelper.settleCapturedViewAt(releasedChild.getLeft(), top)) {
                setStateInternal(STATE_SETTLING);
                ViewCompat.postOnAnimation(releasedChild, new SettleRunnable(releasedChild, targetState));
            } else {
                setStateInternal(targetState);
            }
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Keeps the sheet's top between the collapsed top and 0.
            return Math.max(getCollapsedTop(), Math.min(0, top));
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Horizontal drags are refused by keeping the current left.
            return child.getLeft();
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // The range is the travel between the collapsed and expanded tops, and 0 when the
            // sheet can't move.
            return -getCollapsedTop();
        }
    };

    private class SettleRunnable implements Runnable {
        private final View view;
        private final int targetState;

        SettleRunnable(View view, int targetState) {
            this.view = view;
            this.targetState = targetState;
        }

        @Override
        public void run() {
            // Each run advances the settle by one step and reposts until the helper reports the
            // slide is over; only then is the target state recorded.
            if (dragHelper != null && dragHelper.continueSettling(true)) {
                ViewCompat.postOnAnimation(view, this);
            } else {
                setStateInternal(targetState);
            }
        }
    }
}
