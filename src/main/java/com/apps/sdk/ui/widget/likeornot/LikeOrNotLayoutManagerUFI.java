/*
 * Extends the non-scrolling card layout manager and reports a fixed bottom padding, given at
 * construction, in place of the RecyclerView's own.
 */
package com.apps.sdk.ui.widget.likeornot;

public class LikeOrNotLayoutManagerUFI extends LikeOrNotLayoutManager {
    private int padding;

    public LikeOrNotLayoutManagerUFI(int spanCount, int orientation, int padding) {
        super(spanCount, orientation);
        this.padding = padding;
    }

    @Override
    public int getPaddingBottom() {
        return padding;
    }
}
