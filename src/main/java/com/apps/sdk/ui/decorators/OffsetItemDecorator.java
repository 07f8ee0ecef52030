/*
 * Spreads chat-room user previews across a row with a fixed step, and narrows the RecyclerView
 * itself once the last attached child is decorated. The step is computed once, from the screen
 * width less the side margins and one preview width. getItemOffsets uses it both for the left
 * offsets and for the width change to the parent.
 */
package com.apps.sdk.ui.decorators;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;

import com.apps.sdk.R;

public class OffsetItemDecorator extends RecyclerView.ItemDecoration {

    private int spaceForItem;
    private int defaultItemWidth;
    private int workAreaWidth;
    private int parentBaseWidth;
    /**
     * Makes sure the parent's original width is read only once. Later passes then start from that
     * width again, so the shrink is not applied on top of an already shrunk width.
     */
    private boolean parentBaseWidthKnown;

    public OffsetItemDecorator(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        defaultItemWidth = context.getResources().getDimensionPixelSize(R.dimen.ChatRoom_UserPreview_ItemSize);
        workAreaWidth = displayMetrics.widthPixels
                - 2 * context.getResources().getDimensionPixelSize(R.dimen.ChatRoom_UserTopPanel_SideMargin)
                - defaultItemWidth;
        // The step is one sixth of the usable width. For example, with a 1080 px screen, 48 px
        // margins and a 120 px item, the usable width is 1080 - 96 - 120 = 864, so the step is
        // 144.
        spaceForItem = workAreaWidth / 6;
    }

    @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int itemPosition = parent.getChildAdapterPosition(view);
        // Views with no adapter position are skipped, which leaves outRect at whatever the super
        // call set.
        if (itemPosition == RecyclerView.NO_POSITION) {
            return;
        }

        if (itemPosition != 0) {
            outRect.set(spaceForItem - defaultItemWidth, 0, 0, 0);
        }

        // The parent is changed only when this adapter position equals the number of attached
        // children minus one.
        if (parent.getChildCount() - 1 == itemPosition) {
            if (!parentBaseWidthKnown) {
                parentBaseWidth = parent.getLayoutParams().width;
                parentBaseWidthKnown = true;
            }
            if (parentBaseWidth >= 0) {
                // The width is changed only when the layout params hold a fixed pixel width, since
                // MATCH_PARENT and WRAP_CONTENT are negative. For example, a base width of 900, a
                // step of 144 and position 3 give 900 - 432 = 468.
                parent.getLayoutParams().width = parentBaseWidth - spaceForItem * itemPosition;
            }
        }
    }
}
