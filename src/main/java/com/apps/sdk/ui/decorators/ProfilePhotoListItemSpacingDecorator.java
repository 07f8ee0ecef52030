/*
 * Spaces a row of profile photos. Every item starts with spacing above and below and spacing on
 * the right only, and this override keeps just the rules for the left and right edges.
 */
package com.apps.sdk.ui.decorators;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.DimenRes;
import android.support.v7.widget.RecyclerView;

public class ProfilePhotoListItemSpacingDecorator extends ItemSpacingDecorator {

    /**
     * super is not called, so the top and bottom keep their starting spacing on every item. Items
     * on the left or right edge drop their side offset to zero.
     */
    @Override protected void setSpacings(Rect outRect, RecyclerView parent, int itemCount, int itemPosition, int itemSpanSize, int itemSpanIndex) {
        if (isLeftEdge(parent, itemPosition, itemSpanIndex)) {
            outRect.left = 0;
        }

        if (isRightEdge(parent, itemCount, itemPosition, itemSpanSize, itemSpanIndex)) {
            outRect.right = 0;
        }
    }

    /**
     * Putting the gap only on the right leaves exactly one spacing between neighbours.
     */
    @Override protected void initSpacings(Rect outRect) {
        outRect.top = spacing;
        outRect.bottom = spacing;
        outRect.left = 0;
        outRect.right = spacing;
    }

    public ProfilePhotoListItemSpacingDecorator(Context context, @DimenRes int spacingResId) {
        super(context, spacingResId);
    }
}
