/*
 * Computes grid offsets for search results. Like ItemSpacingDecorator, it lets the base fill
 * outRect first and then adjusts the items that lie on an edge. The top edge of the first row gets
 * double spacing, and the bottom edge gets half spacing.
 */
package com.apps.sdk.ui.decorators;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.DimenRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SearchGridUFIItemSpacingDecorator extends BaseItemSpacingDecorator {

    protected void setSpacings(Rect outRect, RecyclerView parent, int itemCount, int itemPosition, int itemSpanSize, int itemSpanIndex) {
        if (isTopEdge(parent, itemPosition, itemSpanIndex)) {
            // A position below the total span count lies in the first row and gets twice the
            // spacing. For example, with 3 spans, positions 0 to 2 give a top of 2 * spacing.
            // Top-edge items at a later position get the plain spacing.
            outRect.top = (itemPosition - getTotalSpan(parent) < 0) ? spacing * 2 : spacing;
        }

        if (isLeftEdge(parent, itemPosition, itemSpanIndex)) {
            outRect.left = 0;
        }

        if (isRightEdge(parent, itemCount, itemPosition, itemSpanSize, itemSpanIndex)) {
            outRect.right = 0;
        }

        if (isBottomEdge(parent, itemCount, itemPosition, itemSpanSize, itemSpanIndex)) {
            // Integer division rounds down, so a spacing of 5 gives 2 px at the bottom.
            outRect.bottom = spacing / 2;
        }
    }

    /**
     * The base offsets come first, and setSpacings then overwrites the edge sides using the layout
     * manager's item count and this position's span size and span index.
     */
    @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int itemCount = parent.getLayoutManager().getItemCount();
        int itemPosition = parent.getChildAdapterPosition(view);

        int itemSpanSize = getItemSpanSize(parent, itemPosition);
        int itemSpanIndex = getItemSpanIndex(parent, itemPosition);

        setSpacings(outRect, parent, itemCount, itemPosition, itemSpanSize, itemSpanIndex);
    }

    public SearchGridUFIItemSpacingDecorator(Context context, @DimenRes int spacingResId) {
        super(context, spacingResId);
    }
}
