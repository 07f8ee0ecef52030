/*
 * Pushes each item after the first left by a fixed step so that the items fill the screen width,
 * minus the side padding, in one row. The constructor works out the usable width once.
 * getItemOffsets then turns it into a left offset for every item with an adapter position above
 * zero.
 */
package com.apps.sdk.ui.decorators;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.DimenRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.apps.sdk.R;

/**
 * Place items next to each other having equal size:
 * <pre>
 * # # # # # # # # # # # # #
 * # # # # # # # # # # # # #
 * # # # # # # # # # # # # #
 * </pre>
 * Known bug: it doesn't work when layout manager is in vertical orientation.
 */
public class FillSpaceDecoration extends RecyclerView.ItemDecoration {

    private final int VISIBLE_ITEMS = 4;

    private int spaceForItem;
    private int defaultItemWidth;
    private int workAreaWidth;

    public FillSpaceDecoration(Context context, @DimenRes int itemWidthRes) {
        defaultItemWidth = context.getResources().getDimensionPixelSize(itemWidthRes);
        // The usable width is the screen width, minus 24dp of padding on each side, minus one item
        // width. The first item takes that one width, and each later item advances its start by a
        // quarter of the rest.
        workAreaWidth = context.getResources().getDisplayMetrics().widthPixels
                - 2 * context.getResources().getDimensionPixelSize(R.dimen.Padding_24dp)
                - defaultItemWidth;
    }

    @Override public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (parent.getChildAdapterPosition(view) > 0) {
            spaceForItem = workAreaWidth / VISIBLE_ITEMS;
            // The left offset plus the item width equals spaceForItem. For example, 736 / 4 = 184,
            // and 184 - 200 = -16, so the items overlap by 16 px.
            outRect.set(spaceForItem - defaultItemWidth, 0, 0, 0);
        }
    }
}
