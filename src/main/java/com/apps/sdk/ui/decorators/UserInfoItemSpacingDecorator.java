/*
 * Follows the edge rules of ItemSpacingDecorator, except that items on the top edge get only
 * halfSpacing above them.
 */
package com.apps.sdk.ui.decorators;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;

public class UserInfoItemSpacingDecorator extends ItemSpacingDecorator {

    @Override protected void setSpacings(Rect outRect, RecyclerView parent, int itemCount, int itemPosition, int itemSpanSize, int itemSpanIndex) {
        super.setSpacings(outRect, parent, itemCount, itemPosition, itemSpanSize, itemSpanIndex);

        // This runs after super, so it replaces the full top spacing that the parent gives
        // top-edge items.
        if (isTopEdge(parent, itemPosition, itemSpanIndex)) {
            outRect.top = halfSpacing;
        }
    }

    public UserInfoItemSpacingDecorator(int spacingPx) {
        super(spacingPx);
    }
}
