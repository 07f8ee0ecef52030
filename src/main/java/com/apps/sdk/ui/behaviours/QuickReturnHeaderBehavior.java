package com.apps.sdk.ui.behaviours;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

/**
 * Header behaviour for a coordinator layout: the header slides up out of sight as the content
 * scrolls down and comes back as soon as it scrolls up.
 */
public class QuickReturnHeaderBehavior extends CoordinatorLayout.Behavior<View> {

    private static final long SNAP_DURATION = 150;

    private boolean enabled = true;
    private boolean forceShowOnScrollStop;

    public QuickReturnHeaderBehavior() {
    }

    public QuickReturnHeaderBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A disabled header shows at once and stays put.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * When set, the header shows again whenever a scroll stops, wherever it was.
     */
    public void setForceShowOnScrollStop(boolean forceShowOnScrollStop) {
        this.forceShowOnScrollStop = forceShowOnScrollStop;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild,
                                       View target, int axes, int type) {
        if (!enabled) {
            // A disabled header snaps back without animation, and this scroll is not followed.
            show(child, false);
            return false;
        }
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target,
                                  int dx, int dy, int[] consumed, int type) {
        if (!enabled) {
            return;
        }
        // Stops a running snap so the finger moves the header without fighting it.
        child.animate().cancel();
        // consumed is never set, so the content scrolls the full dy as well. Clamped to [-height,
        // 0]: with height 100, at -80 and dy 50, -130 becomes -100.
        float translation = child.getTranslationY() - dy;
        translation = Math.max(-child.getHeight(), Math.min(0, translation));
        child.setTranslationY(translation);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int type) {
        if (!enabled || forceShowOnScrollStop) {
            show(child, true);
            return;
        }
        // settle fully shown or fully hidden, whichever is nearer
        if (child.getTranslationY() < -child.getHeight() / 2f) {
            child.animate().translationY(-child.getHeight()).setDuration(SNAP_DURATION).start();
        } else {
            show(child, true);
        }
    }

    private void show(View child, boolean animate) {
        child.animate().cancel();
        if (animate) {
            child.animate().translationY(0).setDuration(SNAP_DURATION).start();
        } else {
            child.setTranslationY(0);
        }
    }
}
