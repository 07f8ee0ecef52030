/*
 * Sets spacing on the outer edges of a RecyclerView grid or list. The base class first fills
 * outRect, and then setSpacings adjusts only the items that sit on an edge. The top and bottom
 * edges get the full spacing, while the left and right edges get none. Subclasses override
 * setSpacings to change these edge rules.
 */
package com.apps.sdk.ui.decorators;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.DimenRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ItemSpacingDecorator extends BaseItemSpacingDecorator {

    /**
     * Each check is independent, so an item in a single row can take all four adjustments at once.
     */
    protected void setSpacings(Rect outRect, RecyclerView parent, int itemCount, int itemPosition, int itemSpanSize, int itemSpanIndex) {
        if (isTopEdge(parent, itemPosition, itemSpanIndex)) {
            outRect.top = spacing;
        }

        if (isLeftEdge(parent, itemPosition, itemSpanIndex)) {
            outRect.left = 0;
        }

        if (isRightEdge(parent, itemCount, itemPosition, itemSpanSize, itemSpanIndex)) {
            outRect.right = 0;
        }

        if (isBottomEdge(parent, itemCount, itemPosition, itemSpanSize, itemSpanIndex)) {
            outRect.bottom = spacing;
        }
    }

    /**
     * The base offsets are set first so that setSpacings can overwrite only the edge sides. The
     * item count comes from the layout manager, and the span size and span index come from the
     * base helpers for this adapter position.
     */
    @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int itemCount = parent.getLayoutManager().getItemCount();
        int itemPosition = parent.getChildAdapterPosition(view);

        int itemSpanSize = getItemSpanSize(parent, itemPosition);
        int itemSpanIndex = getItemSpanIndex(parent, itemPosition);

        setSpacings(outRect, parent, itemCount, itemPosition, itemSpanSize, itemSpanIndex);
    }

    public ItemSpacingDecorator(Context context, @DimenRes int spacingResId) {
        super(context, spacingResId);
    }

    public ItemSpacingDecorator(int spacingPx) {
        super(spacingPx);
    }
}
