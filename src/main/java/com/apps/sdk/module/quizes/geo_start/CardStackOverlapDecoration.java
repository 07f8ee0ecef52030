package com.apps.sdk.module.quizes.geo_start;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Stacks cards so each card after the first overlaps the one before, leaving only
 * CARD_HEIGHT_OFFSET pixels of it visible.
 */
public class CardStackOverlapDecoration extends RecyclerView.ItemDecoration {

    //Height difference between cards on the stack. For example if card height 100px, and here CARD_HEIGHT_OFFSET = 20 then user will see only 20px of card
    public static int CARD_HEIGHT_OFFSET = 10;

    public CardStackOverlapDecoration() {
		super();
	}

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    	// The first card is laid out without offset
    	if (parent.getChildAdapterPosition(view) == 0) {
            return;
        }
    	
        // Elevation is cleared so the stacked cards do not cast shadows onto each other.
        view.setElevation(0);
        // The top and bottom offsets cancel out so a card takes no extra space. With a parent
        // 500px high and an offset of 10, the card moves down 490px and gives back 490px at the
        // bottom.
        outRect.set(0, parent.getHeight() - CARD_HEIGHT_OFFSET, 0, -parent.getHeight() + CARD_HEIGHT_OFFSET);
    }
}
