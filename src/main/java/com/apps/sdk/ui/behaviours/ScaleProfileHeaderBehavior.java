package com.apps.sdk.ui.behaviours;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Behaviour of a profile's scrolling content: pulling the content down while it is at its top
 * zooms the header above it (the first other child of the coordinator layout); letting go zooms
 * it back. Work that would disturb the header can wait for the zoom to end.
 */
public class ScaleProfileHeaderBehavior extends CoordinatorLayout.Behavior<View> {

    private static final float MAX_SCALE = 1.5f;
    private static final float PULL_RESISTANCE = 3f;
    private static final long RESTORE_DURATION = 200;

    private View header;
    private float pulled;
    private boolean inZoom;
    private final List<Runnable> afterZoom = new ArrayList<>();

    public ScaleProfileHeaderBehavior() {
    }

    public ScaleProfileHeaderBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isInZoom() {
        return inZoom;
    }

    /**
     * Runs the task once the header is back at its normal size, or now if it is not zoomed.
     */
    public void postAfterZoom(Runnable runnable) {
        if (!inZoom) {
            runnable.run();
        } else {
            afterZoom.add(runnable);
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild,
                                       View target, int axes, int type) {
        // The header is looked up again on every scroll start: the first coordinator child that
        // isn't this content.
        header = findHeader(coordinatorLayout, child);
        return header != null && (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target,
                                  int dx, int dy, int[] consumed, int type) {
        // Only a finger pull zooms; flings pass through untouched.
        if (type != ViewCompat.TYPE_TOUCH) {
            return;
        }
        if (pulled > 0 && dy > 0) {
            // pushing back up first undoes the zoom
            int used = (int) Math.min(dy, pulled);
            pulled -= used;
            consumed[1] = used;
            applyScale();
        } else if (dy < 0 && !target.canScrollVertically(-1)) {
            // Stays true until the restore animation ends, so postAfterZoom queues until then.
            inZoom = true;
            pulled -= dy;
            consumed[1] = dy;
            applyScale();
        }
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int type) {
        if (!inZoom || header == null) {
            return;
        }
        // The pull restarts from zero at once, while the scale animates back on its own.
        pulled = 0;
        header.animate().scaleX(1).scaleY(1).setDuration(RESTORE_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                inZoom = false;
                // Copied and cleared before running, so a task that touches the list doesn't
                // disturb the loop.
                List<Runnable> tasks = new ArrayList<>(afterZoom);
                afterZoom.clear();
                for (Runnable task : tasks) {
                    task.run();
                }
            }
        }).start();
    }

    private void applyScale() {
        if (header == null) {
            return;
        }
        // At least 1 avoids dividing by zero before the header is laid out.
        float height = Math.max(1, header.getHeight());
        // With a 300 px header, a 90 px pull gives 1 + 90/3/300 = 1.1. A pull of 450 px or more
        // stays at MAX_SCALE.
        float scale = Math.min(MAX_SCALE, 1 + pulled / PULL_RESISTANCE / height);
        // Pivot at top centre: the header grows downward and evenly to both sides.
        header.setPivotY(0);
        header.setPivotX(header.getWidth() / 2f);
        header.setScaleX(scale);
        header.setScaleY(scale);
    }

    private View findHeader(CoordinatorLayout parent, View child) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);
            if (view != child) {
                return view;
            }
        }
        return null;
    }
}
