/*
 * Builds on the GEO variant with its own layout, chosen by getLayoutId. When empty it hides only
 * the strip and payment button, not the whole container. It uses simple left spacing between
 * avatars and a top offset on the first match row. It moves the adapter's counter to position 0
 * and opens like-or-not as soon as the empty button is pressed.
 */
package com.apps.sdk.ui.fragment.child;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.apps.sdk.R;

/**
 * MatchesListFragment for lon application.<br />
 * Use layout {@code fragment_matches_content_lon.xml}
 */
public class MatchesListFragmentLON extends MatchesListFragmentGEO {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// getLayoutId is separate from the base getLayoutID and is the hook subclasses such as VID
		// override.
		return inflater.inflate(getLayoutId(), container, false);
	}

	protected int getLayoutId() {
		return R.layout.fragment_matches_content_lon;
	}

	@Override
	protected void hideWhoLikedMeList() {
		// The container and title stay visible; only the list and button are removed.
		likedMeListView.setVisibility(View.GONE);
		paymentButton.setVisibility(View.GONE);
	}

	@Override
	protected void showWhoLikedMeList() {
		likedMeListView.setVisibility(View.VISIBLE);
		if (needShowPaymentPage()){ //Payment page is enabled
			paymentButton.setVisibility(View.VISIBLE);
		} else {
			paymentButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected void init() {
		super.init();
		// Runs after super.init, because the adapter is created during initWhoLikeMe.
		likedMeAdapter.setCounterPosition(0);
	}

	@Override
	protected void initEmptyView() {
		emptyLikeOrNotButton = getView().findViewById(R.id.empty_button);
		emptyLikeOrNotButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// Reacts on press-down rather than on click; returning false leaves the event to
				// the view's normal handling.
				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN){
					getFragmentMediator().showLikeOrNot();
				}
				return false;
			}
		});
	}

	@Override
	public RecyclerView.ItemDecoration getDecorator() {
		return new RecyclerView.ItemDecoration() {
			final int spacing = getResources().getDimensionPixelSize(R.dimen.Padding_8dp);
			// Resolved once when the decoration is created: Padding_16dp for the first avatar and
			// Padding_8dp as left spacing for the rest.
			final int spacingForFirstItem = getResources().getDimensionPixelSize(R.dimen.Padding_16dp);

			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
				int position = params.getViewLayoutPosition();
				if (position == 0) {
					outRect.set(spacingForFirstItem, 0, 0, 0);
				} else {
					outRect.set(spacing, 0, 0, 0);
				}
			}
		};
	}

	@Override
	protected void initListView() {
		super.initListView();
		// Adds Padding_24dp above the first match row only; other rows get no offset.
		recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				int viewLayoutPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
				int decoration = getResources().getDimensionPixelSize(R.dimen.Padding_24dp);
				if (viewLayoutPosition == 0) {
					outRect.set(0, decoration, 0, 0);
				}
			}
		});
	}

}
