/*
 * Applies SwipeToDeleteCallBack's swipe rules to a SectionedSwipeableRecyclerViewAdapter: a row
 * cannot be swiped if its holder is not a SwipeableViewHolder, it has no position, or it is
 * pending removal. For any other adapter type, the parent's checks decide.
 */
package com.apps.sdk.ui.adapter.rv.swipetodelete;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.apps.sdk.ui.adapter.rv.SectionedSwipeableRecyclerViewAdapter;

public class SwipeToDeleteCallBackActivities extends SwipeToDeleteCallBack {

	public SwipeToDeleteCallBackActivities(Context context) {
		super(context);
	}

	@Override
	public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		if (recyclerView.getAdapter() instanceof SectionedSwipeableRecyclerViewAdapter) {
			SectionedSwipeableRecyclerViewAdapter adapter = (SectionedSwipeableRecyclerViewAdapter) recyclerView.getAdapter();

			if (!(viewHolder instanceof SwipeToDeleteCallBack.SwipeableViewHolder)) return 0;
			int position = ((SwipeableViewHolder) viewHolder).getRealPosition();
			if (position == RecyclerView.NO_POSITION || adapter.isPendingRemoval(position)) {
				return 0;
			}
		}

		// Passing this check still runs the parent's SwipeToDeleteListAdapter test before the
		// default directions are returned.
		return super.getSwipeDirs(recyclerView, viewHolder);
	}
}
