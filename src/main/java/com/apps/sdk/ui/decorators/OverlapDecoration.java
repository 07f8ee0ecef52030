package com.apps.sdk.ui.decorators;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.DimenRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.apps.sdk.R;

/**
 * Place items next to each other partly overlapping them.
 * Read comments in the methods.
 * Note that it works only in horizontal orientation:
 * <pre>
 * # # #
 *   # # #
 *     # # #
 *       # # #
 * </pre>
 */
public class OverlapDecoration extends RecyclerView.ItemDecoration {

    private boolean alignByWidth;
    private int spaceForItem;
    private int defaultItemWidth;
    private int workAreaWidth;

    public OverlapDecoration(Context context, @DimenRes final int itemWidthRes) {
        defaultItemWidth = context.getResources().getDimensionPixelSize(itemWidthRes);
        workAreaWidth = context.getResources().getDisplayMetrics().widthPixels
                - 2 * context.getResources().getDimensionPixelSize(R.dimen.Padding_16dp)
                - defaultItemWidth;
    }

    /**
     * To know how many items in a view and to place them correctly it's necessary
     * to know the area width we are going to fill.
     *
     * @param alignByWidth If TRUE items align by its all width.
     *                     Otherwise margins are calculated from a defined item width.
     */
    public void setAlignByWidth(final boolean alignByWidth) {
        this.alignByWidth = alignByWidth;
    }

    @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // The first item stays at zero so the stack starts at the padding edge.
        if (parent.getChildAdapterPosition(view) > 0) {
            // Change visible items count here.
            // It looks like
            // # # # # # # #
            //   # # # # # # #
            //     # # # # # # #
            //       # # # # # # #
            final int VISIBLE_ITEMS = 6;

            int left;
            if (alignByWidth) {
                // Slots are spread over the screen width minus 16dp padding on each side and one
                // item. With a 600px work area, 100px slots and 80px items, left = 20px.
                spaceForItem = workAreaWidth / VISIBLE_ITEMS;
                left = spaceForItem - defaultItemWidth;
            } else {
                // Without width alignment, each item is pulled back by a sixth of its own width.
                // An item of 120px overlaps the previous one by 20px.
                spaceForItem = defaultItemWidth / VISIBLE_ITEMS;
                left = -spaceForItem;
            }
            outRect.set(left, 0, 0, 0);
        }
    }
}
