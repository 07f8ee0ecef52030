/*
 * Variant of the LON fragment with its own layout and a FillSpaceDecoration. The adapter is built
 * with five visible slots and the counter at slot 4. The adapter's "more" click leads to the
 * WHO_LIKED_ME payment page. Visibility handling is replaced: the container is toggled, and
 * scrolling and the title text are switched by payment state.
 */
package com.apps.sdk.ui.fragment.child;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.model.Tracking;
import com.apps.sdk.model.payment.PaymentZone;
import com.apps.sdk.ui.adapter.rv.HorizontalWhoLikedMeListAdapter;
import com.apps.sdk.ui.decorators.FillSpaceDecoration;

public class MatchesListFragmentVID extends MatchesListFragmentLON {
	private static final int COUNTER_POSITION = 4;
	/**
	 * Derived from the counter slot: 4 + 1 = 5 visible items.
	 */
	private static final int VISIBLE_ITEM_SIZE = COUNTER_POSITION + 1;
	/**
	 * Hides the inherited decoration field; only initWhoLikeMe here sets it.
	 */
	private RecyclerView.ItemDecoration decoration;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_matches_content_vid;
	}

	@Override
	protected void initWhoLikeMe() {
		whoLikedMeContainer = getView().findViewById(R.id.who_liked_me_container);
		likedMeListView = (RecyclerView) getView().findViewById(R.id.who_liked_me_list);
		decoration = new FillSpaceDecoration(getContext(), R.dimen.WhoLikedMe_HorizontalList_UserAvatar_ItemSize);
		likedMeListView.addItemDecoration(decoration);
		whoLikedMeLayoutManager = new ScrollCustomizableLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
		likedMeListView.setLayoutManager(whoLikedMeLayoutManager);
		likedMeAdapter = new HorizontalWhoLikedMeListAdapter(getContext(), likedMeList, VISIBLE_ITEM_SIZE, COUNTER_POSITION);
		likedMeListView.setAdapter(likedMeAdapter);
		likedMeAdapter.setLoadMoreListener(loadMoreListener);
		whoLikedText = (TextView) getView().findViewById(R.id.title_who_liked);
		// Sends the same three analytics events as the GEO payment button before opening the
		// payment page.
		likedMeAdapter.setOnClickMoreListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getApplication().getAnalyticsManager().trackEvent(Tracking.CustomEvent.MATCHES_CLICK_UPGRADEBUTTON_OK);
				getApplication().getAnalyticsManager().trackEvent(Tracking.CustomEvent.VIA_WHOLIKEDME_OK);
				getApplication().getAnalyticsManager().trackEvent(Tracking.CustomEvent.VIA_PAYMENT_TRACK);
				getApplication().getPaymentManager().showPaymentPage(PaymentZone.WHO_LIKED_ME);
				getApplication().getPaymentManager().setCurrentActivePaymentZone(PaymentZone.WHO_LIKED_ME);
			}
		});
	}

	@Override
	protected void updateViewsVisibility() {
		if (likedMeList.isEmpty()) {
			whoLikedMeContainer.setVisibility(View.GONE);
		} else {
			whoLikedMeContainer.setVisibility(View.VISIBLE);
			if (needShowPaymentPage()){ //Payment page is enabled
				whoLikedMeLayoutManager.setScrollEnabled(false);
				whoLikedText.setText(R.string.who_like_me_banner_text);
			} else {
				whoLikedMeLayoutManager.setScrollEnabled(true);
				whoLikedText.setText(R.string.people_who_like_you);
			}
		}
	}

    /**
     * Builds a listener that opens search through the fragment mediator.
     */
    protected View.OnClickListener getEmptyButtonClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentMediator().showSearch();
            }
        };
    }

}
