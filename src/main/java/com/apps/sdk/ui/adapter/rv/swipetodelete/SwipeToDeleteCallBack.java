/*
 * ItemTouchHelper callback that allows left swipes only, draws a background and a remove icon
 * behind the row while it moves, and hands each completed swipe to an OnSwipedListener. The
 * drawables and the icon margin load on the first draw, so setBackgroundId only has an effect when
 * called before that. With a SwipeToDeleteListAdapter, a row cannot be swiped if its holder is not
 * a SwipeableViewHolder, it has no position, or it is pending removal.
 */
package com.apps.sdk.ui.adapter.rv.swipetodelete;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;

public class SwipeToDeleteCallBack extends ItemTouchHelper.SimpleCallback {

	/**
	 * Fraction of the row width a released swipe must pass: 100 px on a 1000 px row.
	 */
	private static final float SWIPE_THRESHOLD = 0.1f;

	private OnSwipedListener onSwipedListener;

	private Context context;

	private int backgroundId = R.drawable.bg_remove_conversation_button;
	private Drawable background;
	private Drawable removeItemIcon;

	private int removeIconMarginMargin;

	private boolean initiated;

	public interface SwipeableViewHolder {
		int getRealPosition();
	}

	public interface OnSwipedListener {
		void onItemSwiped(RecyclerView.ViewHolder holder);
	}

	public SwipeToDeleteCallBack(Context context) {
		super(0, ItemTouchHelper.LEFT);
		// The application context is kept; init later casts it to DatingApplication.
		this.context = context.getApplicationContext();
	}

	private void init() {
		background = ContextCompat.getDrawable(context, backgroundId);
		removeItemIcon = ContextCompat.getDrawable(context, ((DatingApplication) context).getUiConstructor().getRemoveConversationIconId());
		removeIconMarginMargin =
				(int) context.getResources().getDimension(R.dimen.SwipeToDeleteItem_RemoveIcon_Margin);
		initiated = true;
	}

	public void setBackgroundId(int remove_background) {
		this.backgroundId = remove_background;
	}

	@Override
	public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		if (recyclerView.getAdapter() instanceof SwipeToDeleteListAdapter) {
			SwipeToDeleteListAdapter adapter = (SwipeToDeleteListAdapter) recyclerView.getAdapter();

			if (!(viewHolder instanceof SwipeableViewHolder)) return 0;
			int position = ((SwipeableViewHolder) viewHolder).getRealPosition();
			// A row already pending removal cannot be swiped again.
			if (position == RecyclerView.NO_POSITION || adapter.isPendingRemoval(position)) {
				return 0;
			}
		}

		return super.getSwipeDirs(recyclerView, viewHolder);
	}

	@Override
	public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
	                      RecyclerView.ViewHolder target) {
		return false;
	}

	@Override
	public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
		// There is no null check, so setOnSwipedListener must be called before any swipe
		// completes.
		onSwipedListener.onItemSwiped(viewHolder);
	}

	@Override
	public void onChildDraw(Canvas c, RecyclerView rv, RecyclerView.ViewHolder viewHolder,
	                        float dX, float dY, int actionState, boolean isCurrentlyActive) {

		View itemView = viewHolder.itemView;

		if(!initiated) {
			init();
		}

		// draw background
		background.setBounds(itemView.getRight() + (int) dX, itemView.getTop(),
		                     itemView.getRight(), itemView.getBottom());
		// A left swipe has negative dX, so the bounds run from right + dX to right: right 1000 and
		// dX -150 cover 850 to 1000.
		background.draw(c);

		// The icon sits at a fixed spot by the right edge regardless of dX, and is uncovered as
		// the row slides away.
		drawRemoveItemIcon(itemView, c);

		super.onChildDraw(c, rv, viewHolder, dX, dY, actionState, isCurrentlyActive);
	}

	private void drawRemoveItemIcon(View itemView, Canvas c) {
		int itemHeight = itemView.getBottom() - itemView.getTop();

		int intrinsicWidth = removeItemIcon.getIntrinsicWidth();
		int intrinsicHeight = removeItemIcon.getIntrinsicWidth();

		int xMarkLeft = itemView.getRight() - removeIconMarginMargin - intrinsicWidth;
		int xMarkRight = itemView.getRight() - removeIconMarginMargin;
		// Centres the icon vertically: a 120 px row with a 48 px icon puts the icon's top 36 px
		// below the row's top.
		int xMarkTop = itemView.getTop() + (itemHeight - intrinsicHeight) / 2;
		int xMarkBottom = xMarkTop + intrinsicHeight;

		removeItemIcon.setBounds(xMarkLeft, xMarkTop, xMarkRight, xMarkBottom);
		removeItemIcon.draw(c);
	}

	public void setOnSwipedListener(OnSwipedListener onSwipedListener) {
		this.onSwipedListener = onSwipedListener;
	}

	@Override
	public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
		return SWIPE_THRESHOLD;
	}
}
