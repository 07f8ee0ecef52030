/*
 * Item decoration that piles RecyclerView cards on top of one another by giving every item after
 * position 0 a negative bottom offset equal to the card height. When a stack size above zero is
 * set, items before that position are spaced apart by the stack margin.
 */
package com.apps.sdk.ui.widget.likeornot;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class LikeOrNotOverlapDecoration extends RecyclerView.ItemDecoration {

    private int itemHeight;
    private int stackMargin;
    private int stackSize;

    public LikeOrNotOverlapDecoration(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {

        int itemPos = parent.getChildAdapterPosition(view);
        if (itemPos == 0)
            return;

        // Example: with itemHeight 800, stackMargin 20 and stackSize 3, positions 1 and 2 get -780
        // and later positions get -800.
        if (stackSize > 0)
        {
            int offset = -itemHeight;
            if (itemPos < stackSize)
                offset += stackMargin;

            outRect.set(0, 0, 0, offset);
        }
        else
        {
            outRect.set(0, 0, 0, -itemHeight);
        }
    }

    public void setStackSize(int stackSize) {
        this.stackSize = stackSize;
    }

    public void setStackMargin(int stackMargin) {
        this.stackMargin = stackMargin;
    }
}
