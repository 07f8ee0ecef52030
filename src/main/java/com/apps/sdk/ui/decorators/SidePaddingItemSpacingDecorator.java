/*
 * Adds side padding to the rules of ItemSpacingDecorator. Items on the left and right edges get
 * the full spacing on their outer side instead of zero.
 */
package com.apps.sdk.ui.decorators;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.DimenRes;
import android.support.v7.widget.RecyclerView;

public class SidePaddingItemSpacingDecorator extends ItemSpacingDecorator {

    @Override protected void setSpacings(Rect outRect, RecyclerView parent, int itemCount, int itemPosition, int itemSpanSize, int itemSpanIndex) {
        // The parent rules run first, so the zero they give the outer sides is then replaced with
        // spacing. The top and bottom values from the parent rules are kept.
        super.setSpacings(outRect, parent, itemCount, itemPosition, itemSpanSize, itemSpanIndex);

        if (isLeftEdge(parent, itemPosition, itemSpanIndex)) {
            outRect.left = spacing;
        }

        if (isRightEdge(parent, itemCount, itemPosition, itemSpanSize, itemSpanIndex)) {
            outRect.right = spacing;
        }
    }

    public SidePaddingItemSpacingDecorator(Context context, @DimenRes int spacingResId) {
        super(context, spacingResId);
    }

    public SidePaddingItemSpacingDecorator(int spacingPx) {
        super(spacingPx);
    }
}
