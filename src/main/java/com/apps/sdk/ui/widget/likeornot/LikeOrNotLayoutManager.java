/*
 * A staggered grid layout manager that reports it cannot scroll vertically, so drags never scroll
 * the card stack up or down.
 */
package com.apps.sdk.ui.widget.likeornot;

import android.support.v7.widget.StaggeredGridLayoutManager;

public class LikeOrNotLayoutManager extends StaggeredGridLayoutManager {

    public LikeOrNotLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
