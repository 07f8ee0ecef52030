/*
 * Stand-in for the ListViewAnimations class of this name: no served version animates with
 * android.animation, which the code's subclasses use. An adapter around another adapter that plays
 * getAnimator() on each row the first time it is shown.
 */
package com.nhaarman.listviewanimations.appearance.simple;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * View types and change notices of the wrapped adapter are not forwarded, unlike the library's
 * decorator.
 */
public class SwingBottomInAnimationAdapter extends BaseAdapter {

    private final BaseAdapter decoratedAdapter;
    private final SparseBooleanArray shown = new SparseBooleanArray();

    public SwingBottomInAnimationAdapter(BaseAdapter baseAdapter) {
        decoratedAdapter = baseAdapter;
    }

    @Override
    public int getCount() {
        return decoratedAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return decoratedAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return decoratedAdapter.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = decoratedAdapter.getView(position, convertView, parent);
        if (!shown.get(position)) {
            shown.put(position, true);
            getAnimator(parent, view).start();
        }
        return view;
    }

    protected Animator getAnimator(ViewGroup parent, View view) {
        return ObjectAnimator.ofFloat(view, "translationY", parent.getHeight(), 0);
    }
}
