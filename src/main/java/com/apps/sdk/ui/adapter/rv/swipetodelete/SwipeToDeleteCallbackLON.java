/*
 * Abstract ItemTouchHelper callback that opens a left-swiped row to reveal tappable underlay
 * buttons supplied by the subclass. While the row is being swiped, onChildDraw builds and caches
 * each position's buttons, draws the background, delete icon and optional label in the revealed
 * strip, and stores that strip as the buttons' click region. onSwiped marks the row open and
 * activates its buttons. A touch listener on the RecyclerView routes taps on that row to a gesture
 * detector that calls the buttons, and closes the row on touches elsewhere.
 */
package com.apps.sdk.ui.adapter.rv.swipetodelete;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.apps.sdk.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public abstract class SwipeToDeleteCallbackLON extends ItemTouchHelper.SimpleCallback {

	/**
	 * The escape velocity, the minimum fling speed that completes a swipe, drops to a tenth of the
	 * default, and the velocity cap rises fivefold.
	 */
	private static final float VELOCITY_COEF = 5.0f;
	private static final float ESCAPE_VELOCITY_COEF = 0.1f;

	private RecyclerView recyclerView;
	private List<UnderlayButton> buttons;
	private GestureDetector gestureDetector;
	/**
	 * Adapter position of the open row, or a negative value when no row is open.
	 */
	private int swipedPos = -1;
	private float swipeThreshold = 0.5f;
	private Map<Integer, List<UnderlayButton>> buttonsBuffer;
	/**
	 * Positions to rebind so they redraw closed; add is overridden below to skip duplicates.
	 */
	private Queue<Integer> recoverQueue;
	private int backgroundId;
	private Context context;

	private int buttonWidth;
	private Drawable background;
	private Drawable deleteIcon;

	private int removeIconId;

	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Touches only matter while a row is open; returning false throughout leaves normal
			// RecyclerView handling intact.
			if (swipedPos < 0 ) return false;
			Point point = new Point((int) event.getRawX(), (int) event.getRawY());

			RecyclerView.ViewHolder swipedViewHolder = recyclerView.findViewHolderForAdapterPosition(swipedPos);
			// A detached holder yields null here, in which case the touch is ignored.
			if (swipedViewHolder == null) return false;
			View swipedItem = swipedViewHolder.itemView;
			Rect rect = new Rect();
			swipedItem.getGlobalVisibleRect(rect);

			if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_MOVE) {
				// Only the y coordinate is compared: a touch within the open row's band goes to
				// the gesture detector, and any other touch closes the row by queueing and
				// rebinding its position.
				if (rect.top < point.y && rect.bottom > point.y)
					gestureDetector.onTouchEvent(event);
				else {
					recoverQueue.add(swipedPos);
					swipedPos = -1;
					recoverSwipedItem();
				}
			}
			return false;
		}
	};

	protected SwipeToDeleteCallbackLON(final Context context, RecyclerView recyclerView) {
		super(0, ItemTouchHelper.LEFT);

		this.recyclerView = recyclerView;
		this.buttons = new ArrayList<>();
		this.context = context;
		buttonWidth = context.getResources().getDimensionPixelSize(R.dimen.chat_delete_button_size);

		GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// Tap coordinates are local to the RecyclerView, as is the click region set in
				// onChildDraw; the first button whose region holds the tap handles it.
				for (UnderlayButton button : buttons) {
					if (button.onClick(e.getX(), e.getY())) break;
				}
				return true;
			}
		};

		gestureDetector = new GestureDetector(context, gestureListener);
		this.recyclerView.setOnTouchListener(onTouchListener);
		buttonsBuffer = new HashMap<>();
		recoverQueue = new LinkedList<Integer>() {
			@Override
			public boolean add(Integer integer) {
				if (contains(integer))
					return false;
				else
					return super.add(integer);
			}
		};
	}

	@Override
	public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
		return false;
	}

	@Override
	public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
		int pos = viewHolder.getAdapterPosition();
		// A previously open row at another position is queued to close; -1 is queued too but is
		// skipped when the queue is drained.
		if (swipedPos != pos) recoverQueue.add(swipedPos);

		swipedPos = pos;

		// Buttons cached for this position become active; without a cache entry, the current list
		// is emptied in place.
		if (buttonsBuffer.containsKey(swipedPos))
			buttons = buttonsBuffer.get(swipedPos);
		else
			buttons.clear();

		buttonsBuffer.clear();
		// Scales the base value 0.5 by the total button width, so it does not compound over swipes.
		swipeThreshold = 0.5f * buttons.size() * buttonWidth;
		// Only earlier rows are queued here, so the swiped row stays open.
		recoverSwipedItem();
	}

	@Override
	public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
		return swipeThreshold;
	}

	@Override
	public float getSwipeEscapeVelocity(float defaultValue) {
		return defaultValue * ESCAPE_VELOCITY_COEF;
	}

	@Override
	public float getSwipeVelocityThreshold(float defaultValue) {
		return defaultValue * VELOCITY_COEF;
	}

	@Override
	public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
		int pos = viewHolder.getAdapterPosition();
		float translationX = dX;
		View itemView = viewHolder.itemView;

		// Without a position nothing is drawn, not even the row's translation, and the callback
		// forgets any open row.
		if (pos < 0) {
			swipedPos = pos;
		}
		else {
			if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
				if (dX < 0) {
					List<UnderlayButton> buffer = new ArrayList<>();
					// The subclass is asked once per position until the cache is emptied; later
					// frames reuse the same buttons.
					if (!buttonsBuffer.containsKey(pos)) {
						instantiateUnderlayButton(viewHolder, buffer);
						buttonsBuffer.put(pos, buffer);
					} else {
						buffer = buttonsBuffer.get(pos);
					}

					// The row moves slower than the finger: dX -300, one 200 px button and a 1000
					// px row give -300 * 1 * 200 / 1000 = -60.
					translationX = dX * buffer.size() * buttonWidth / itemView.getWidth();

					// the revealed area never grows wider than one button
					int right;
					// With buttonWidth 200 and right 1000, dX -150 gives right 850, while dX -300
					// stops at 800.
					if (Math.abs(dX) >= buttonWidth) {
						right = itemView.getRight() + -buttonWidth;
					} else {
						right = itemView.getRight() + (int) dX;
					}

					drawBackground(itemView, c, right);
					drawDeleteIcon(itemView, c);
					if(context.getResources().getBoolean(R.bool.draw_remove_text_favorites_list)) {
						drawText(itemView, c);
					}

					RectF clickRegion = new RectF(right, itemView.getTop(), itemView.getRight(), itemView.getBottom());

					// Every button gets the same region and position, so a tap goes to the first
					// button in the list.
					drawClickableRegion(clickRegion, buffer, pos);
				}
			}

			super.onChildDraw(c, recyclerView, viewHolder, translationX, dY, actionState, isCurrentlyActive);
		}
	}

	private synchronized void recoverSwipedItem() {
		while (!recoverQueue.isEmpty()) {
			int pos = recoverQueue.poll();
			if (pos > -1) {
				recyclerView.getAdapter().notifyItemChanged(pos);
			}
		}
	}

	private void drawBackground(View itemView, Canvas c, int right) {
		background = context.getResources().getDrawable(backgroundId);
		background.setBounds(right, itemView.getTop(),
		                     itemView.getRight(), itemView.getBottom());
		background.draw(c);
	}

	private void drawClickableRegion(RectF clickRegion, List<UnderlayButton> buffer, int pos){
		for (UnderlayButton button : buffer)
			button.setClickableRegion(clickRegion, pos);
	}

	private void drawDeleteIcon(View itemView, Canvas c) {
		deleteIcon = ContextCompat.getDrawable(context, removeIconId);
		int topMargin = context.getResources().getDimensionPixelSize(R.dimen.Favorites_Delete_Button_MarginTop);
		int height = itemView.getBottom() - itemView.getTop();
		int intrinsicWidth = deleteIcon.getIntrinsicWidth();
		int intrinsicHeight = deleteIcon.getIntrinsicWidth();

		// Centres the icon horizontally in a square, as wide as the row is tall, at the right
		// edge: a 120 px row and a 48 px icon give left = right - 84 and right = right - 36. The
		// top is offset by a fixed margin instead of being centred.
		int left = itemView.getRight() - (height - intrinsicWidth) / 2 - intrinsicWidth;
		int right = itemView.getRight() - (height - intrinsicWidth) / 2;
		int top = itemView.getTop() + topMargin;
		int bottom = top + intrinsicHeight;

		deleteIcon.setBounds(left, top, right, bottom);
		deleteIcon.draw(c);
	}

	private void drawText(View itemView, Canvas c) {
		Paint textPaint = new Paint();

		int margin = context.getResources().getDimensionPixelSize(R.dimen.Padding_16dp);
		String text = context.getResources().getString(R.string.private_chat_delete);
		float textSize = context.getResources().getDimensionPixelSize(R.dimen.Widget_TextView_H5);

		textPaint.setColor(Color.WHITE);
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(textSize);

		float width = textPaint.measureText(text);

		// Centres the label on a button-wide strip at the right, with its baseline a margin above
		// the bottom: width 1000, button 200 and text 80 give x = 1000 - 100 - 40 = 860.
		c.drawText(text, itemView.getWidth() - (buttonWidth/2) - (width/2), itemView.getBottom() - margin, textPaint);
	}

	public void setRemoveIconId(int removeIconId) {
		this.removeIconId = removeIconId;
	}

	public void setBackgroundId(int backgroundId) {
		this.backgroundId = backgroundId;
	}

	public static class UnderlayButton {
		private int pos;
		private RectF clickRegion;
		private UnderlayButtonClickListener clickListener;

		public UnderlayButton(UnderlayButtonClickListener clickListener) {
			this.clickListener = clickListener;
		}

		public boolean onClick(float x, float y) {
			if (clickRegion != null && clickRegion.contains(x, y)) {
				clickListener.onClick(pos);
				return true;
			}

			return false;
		}

		public void setClickableRegion(RectF clickRegion, int pos) {
			this.clickRegion = clickRegion;
			this.pos = pos;
		}
	}

	public interface UnderlayButtonClickListener {
		void onClick(int pos);
	}

	/**
	 * Subclasses add the buttons for this row to the list; their count scales the row's
	 * translation and the swipe threshold.
	 */
	public abstract void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButtons);
}
