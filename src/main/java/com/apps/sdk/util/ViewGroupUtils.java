/*
 * Detaches and swaps views in a layout hierarchy through their parent ViewGroup. getParent is the
 * shared lookup: for a null view or one with no parent, the remove and replace methods do nothing.
 * Both replace methods read the old view's child index before removing it. The new view is then
 * inserted at that same position.
 */
package com.apps.sdk.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * utility methods for operation with view groups
 */
public class ViewGroupUtils {

    public static ViewGroup getParent(View view) {
        if (view == null) {
            return null;
        }
        // The cast throws if the parent is not a ViewGroup, as happens with a window's root view.
        return (ViewGroup) view.getParent();
    }

    public static void removeView(View view) {
        ViewGroup parent = getParent(view);
        if (parent != null) {
            parent.removeView(view);
        }
    }

    /**
     * Replaces view in hierarchy
     */
    public static void replaceView(View oldView, View newView) {
        ViewGroup parent = getParent(oldView);
        if (parent == null) {
            return;
        }
        final int index = parent.indexOfChild(oldView);
        removeView(oldView);
        parent.addView(newView, index);
    }

    /**
     * Replaces view in hierarchy and transfers parameters from old view to new
     */
    public static void replaceViewWithLayoutParams(View oldView, View newView) {
        ViewGroup parent = getParent(oldView);
        if (parent == null) {
            return;
        }

        final int index = parent.indexOfChild(oldView);
        // Padding is copied on its own line because it is held on the view, not in its
        // LayoutParams.
        final ViewGroup.LayoutParams layoutParams = oldView.getLayoutParams();

        newView.setPadding(oldView.getPaddingLeft(), oldView.getPaddingTop(),
                oldView.getPaddingRight(), oldView.getPaddingBottom());
        newView.setLayoutParams(layoutParams);

        removeView(oldView);
        parent.addView(newView, index);
    }
}
