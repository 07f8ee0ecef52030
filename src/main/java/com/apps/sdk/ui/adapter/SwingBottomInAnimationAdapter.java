/*
 * Wraps a list adapter so that each item, as it appears, slides up into place from 50 pixels below
 * its resting position.
 */
package com.apps.sdk.ui.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class SwingBottomInAnimationAdapter extends com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter {

    public SwingBottomInAnimationAdapter(BaseAdapter baseAdapter) {
        super(baseAdapter);
    }

    @Override
    protected Animator getAnimator(ViewGroup parent, View view) {
        return ObjectAnimator.ofFloat(view, "translationY", 50, 0);
    }
}
