/*
 * Adds a horizontal grow to the slide-up entrance: each appearing item slides up while a chosen
 * child, or the whole item, scales in width from 30% to full size, both played together as one
 * animator set.
 */
package com.apps.sdk.ui.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class SwingBottomScaleInAnimationAdapter extends SwingBottomInAnimationAdapter {

    private int viewId;

    public SwingBottomScaleInAnimationAdapter(BaseAdapter baseAdapter) {
        super(baseAdapter);
    }

    public SwingBottomScaleInAnimationAdapter(BaseAdapter baseAdapter, int viewId) {
        super(baseAdapter);
        this.viewId = viewId;
    }

    @Override
    protected Animator getAnimator(ViewGroup parent, View view) {
        Animator bottomAnimator = super.getAnimator(parent, view);

        View scaleView = null;
        // A viewId of zero, as left by the one-argument constructor, or an id not found in the
        // item makes the whole item view scale instead.
        if (viewId != 0) {
            scaleView = view.findViewById(viewId);
        }
        ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(scaleView != null ? scaleView : view, "scaleX", 0.3f, 1f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(bottomAnimator, scaleAnimator);

        return animatorSet;
    }
}
