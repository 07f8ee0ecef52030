/*
 * Toggles a view's visibility with circular reveal animators. Showing makes the view visible and
 * grows a circle from its centre out to the corner radius. Hiding shrinks that circle to zero and
 * makes the view invisible only when the same animator ends. The hideAnimator field ties the two
 * together: a show cancels a hide that is still running, and the end callback of the cancelled
 * hide then does nothing.
 */
package com.apps.sdk.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewAnimationUtils;

/**
 * Shows or hides a view with a circular reveal from its centre.
 */
public class RevealVisibilityChanger {

    private static final int DEFAULT_DURATION = 300;

    private final View view;
    /**
     * Milliseconds per reveal; a new value only affects animations started after it is set.
     */
    private int duration = DEFAULT_DURATION;
    /**
     * The running hide animation, or null; its end listener acts only while it is still this
     * value.
     */
    private Animator hideAnimator;

    public RevealVisibilityChanger(View view) {
        this.view = view;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void showView() {
        if (view == null) {
            return;
        }
        if (hideAnimator != null) {
            // Cleared before cancel because cancel makes the animator report its end; the listener
            // then sees it is no longer the current hide and leaves the view visible.
            Animator pending = hideAnimator;
            hideAnimator = null;
            pending.cancel();
        }
        // Visible before the reveal starts so the growing circle has content to draw; without a
        // reveal the view simply appears.
        view.setVisibility(View.VISIBLE);
        if (!canReveal()) {
            return;
        }
        Animator animator = ViewAnimationUtils.createCircularReveal(view, view.getWidth() / 2,
                view.getHeight() / 2, 0, getRadius());
        animator.setDuration(duration);
        animator.start();
    }

    public void hideView() {
        if (view == null) {
            return;
        }
        if (!canReveal()) {
            view.setVisibility(View.INVISIBLE);
            return;
        }
        // Shrinks from the corner radius down to zero around the centre.
        Animator animator = ViewAnimationUtils.createCircularReveal(view, view.getWidth() / 2,
                view.getHeight() / 2, getRadius(), 0);
        animator.setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animation != hideAnimator) {
                    return;
                }
                hideAnimator = null;
                view.setVisibility(View.INVISIBLE);
            }
        });
        // Storing the newest hide means an older hide still running no longer hides the view when
        // it ends.
        hideAnimator = animator;
        animator.start();
    }

    /**
     * A circular reveal is drawn only by hardware rendering of an attached view; elsewhere the
     * visibility simply changes.
     */
    private boolean canReveal() {
        return view.isAttachedToWindow() && view.isHardwareAccelerated();
    }

    /**
     * Distance from the centre to a corner, so the circle covers the whole view.
     */
    private float getRadius() {
        // For a 200 by 100 pixel view: hypot(100, 50) ≈ 111.8.
        return (float) Math.hypot(view.getWidth() / 2.0, view.getHeight() / 2.0);
    }
}
