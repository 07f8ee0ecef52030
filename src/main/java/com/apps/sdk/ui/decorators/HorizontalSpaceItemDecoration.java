package com.apps.sdk.ui.decorators;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts a gap of the given height between the rows of a vertical list (a horizontal band of
 * space), none after the last row.
 */
public class HorizontalSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int spaceHeight;

    public HorizontalSpaceItemDecoration(int spaceHeight) {
        this.spaceHeight = spaceHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // NO_POSITION means the view has no adapter position, so it gets no gap. Position
        // itemCount - 1 is the last row and stays flush.
        if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1) {
            outRect.bottom = spaceHeight;
        }
    }
}
