/*
 * Slides a view out across one edge by its own width or height, then back to translation 0,
 * animating with ViewPropertyAnimator; a hidden view is also made INVISIBLE. viewVisible holds the
 * state last asked for and is set before any animation runs. The layout listener and the
 * end-of-hide callback both check it, so whichever of showView or hideView was called last decides
 * the final state.
 */
package com.apps.sdk.ui.widget.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;

/**
 * Shows and hides a view by sliding it across one edge of its own size, see
 * {@link ViewTranslateFactory}.
 */
public class ViewTranslateHelper {

    private static final long DEFAULT_DURATION = 300;

    private final ViewTranslateFactory.Direction direction;
    private final View view;
    /**
     * Holds the wanted state, not the drawn one: it changes at the start of showView and hideView,
     * before their animations end.
     */
    private boolean viewVisible;
    private long duration = DEFAULT_DURATION;
    private ViewTranslateListener listener;

    ViewTranslateHelper(ViewTranslateFactory.Direction direction, View view, boolean hideOnStart) {
        this.direction = direction;
        this.view = view;
        this.viewVisible = !hideOnStart;
        if (hideOnStart) {
            // When a size has already been measured, the view can be moved out at once; before
            // layout the offset would be 0.
            if (view.getWidth() > 0 || view.getHeight() > 0) {
                moveOut();
            } else {
                // the size is known only after the first layout pass
                view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed on the first call, so the view is moved out once rather than
                        // after every layout.
                        ViewTranslateHelper.this.view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // A showView called before the first layout has already set viewVisible,
                        // and then the view stays in place.
                        if (!viewVisible) {
                            moveOut();
                        }
                    }
                });
                // Keeps the view from showing in its laid-out spot until the first layout moves it
                // out.
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

    public boolean isViewVisible() {
        return viewVisible;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setListener(ViewTranslateListener listener) {
        this.listener = listener;
    }

    public void showView() {
        viewVisible = true;
        view.setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.onViewShow();
        }
        // setListener(null) drops the end listener that hideView put on the animator, so this
        // animation does not run it.
        ViewPropertyAnimator animator = view.animate().setDuration(duration).setListener(null);
        if (isHorizontal()) {
            animator.translationX(0);
        } else {
            animator.translationY(0);
        }
        animator.start();
    }

    public void hideView() {
        viewVisible = false;
        ViewPropertyAnimator animator = view.animate().setDuration(duration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.animate().setListener(null);
                        // A showView that started during the hide has set viewVisible, so the view
                        // is not made invisible and onViewHide is not called.
                        if (!viewVisible) {
                            view.setVisibility(View.INVISIBLE);
                            if (listener != null) {
                                listener.onViewHide();
                            }
                        }
                    }
                });
        if (isHorizontal()) {
            animator.translationX(getHiddenOffset());
        } else {
            animator.translationY(getHiddenOffset());
        }
        animator.start();
    }

    private void moveOut() {
        if (isHorizontal()) {
            view.setTranslationX(getHiddenOffset());
        } else {
            view.setTranslationY(getHiddenOffset());
        }
        view.setVisibility(View.INVISIBLE);
    }

    private boolean isHorizontal() {
        return direction == ViewTranslateFactory.Direction.LEFT || direction == ViewTranslateFactory.Direction.RIGHT;
    }

    /**
     * Gives the signed distance that puts the view just past its edge: a view 200 px high gives
     * -200 for TOP and 200 for BOTTOM. The size is read when this is called.
     */
    private float getHiddenOffset() {
        switch (direction) {
            case TOP:
                return -view.getHeight();
            case BOTTOM:
                return view.getHeight();
            case LEFT:
                return -view.getWidth();
            case RIGHT:
            default:
                return view.getWidth();
        }
    }
}
