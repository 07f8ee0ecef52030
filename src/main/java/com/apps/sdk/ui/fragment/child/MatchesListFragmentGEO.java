/*
 * Adds a horizontal "who liked me" strip to the matches list. likedMeList mirrors
 * WhoLikedMeManager's items and is filled by paged network requests. After the base setup, it
 * requests the matches and page 0. Later pages are requested one at a time when the adapter's
 * load-more listener fires. Each page is filtered by the manager and added, users who are already
 * matches are removed, and the strip is redrawn. The strip is hidden while empty. When a payment
 * URL exists for WHO_LIKED_ME, scrolling is locked and an upgrade button is shown. Bus events
 * reload matches or restart paging.
 */
package com.apps.sdk.ui.fragment.child;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.events.BusEventMatch;
import com.apps.sdk.events.EventBusMatchesLoaded;
import com.apps.sdk.interfaces.ILoadMoreListener;
import com.apps.sdk.manager.WhoLikedMeManager;
import com.apps.sdk.model.Tracking;
import com.apps.sdk.model.payment.PaymentZone;
import com.apps.sdk.network.OperationCallback;
import com.apps.sdk.ui.adapter.rv.HorizontalWhoLikedMeListAdapter;
import com.apps.sdk.ui.decorators.OverlapDecoration;
import com.apps.sdk.ui.fragment.LikeOrNotPagerFragment;
import com.apps.sdk.util.AdvancedObservable;
import com.apps.sdk.util.AdvancedObserver;
import com.apps.sdk.util.FragmentUiThreadCallback;

import java.util.ArrayList;
import java.util.List;

import tn.network.core.models.data.MatchesUser;
import tn.network.core.models.data.ServerResponse;
import tn.network.core.models.data.WhoLikedMeData;
import tn.network.core.models.data.WhoLikedMeUser;
import tn.phoenix.api.actions.ProfileAction;
import tn.phoenix.api.actions.WhoLikedMeAction;

public class MatchesListFragmentGEO extends MatchesListFragment {

	protected RecyclerView likedMeListView;
	protected View whoLikedMeContainer;
	protected View paymentButton;
	protected TextView whoLikedText;
	/**
	 * Lets showWhoLikedMeList turn user scrolling of the strip on or off.
	 */
	protected ScrollCustomizableLayoutManager whoLikedMeLayoutManager;

	protected RecyclerView.ItemDecoration decoration;
	protected HorizontalWhoLikedMeListAdapter likedMeAdapter;

	private View whoLikedMeSeparator;

	/**
	 * Cleared after a failed or empty-bodied page response; loading the first page again sets it
	 * back to true.
	 */
	private boolean hasMoreUsers = true;
	/**
	 * Gate in loadNextPage; only loadFirstWhoLikedMeListPage sets it, so load-more calls before
	 * that send nothing.
	 */
	private boolean matchesLoaded = false;

	/**
	 * Index of the next page to request, advanced after each request: the first call asks for page
	 * 0 and leaves 1.
	 */
	private int currentPage;

	/**
	 * True from a page request until its WhoLikedMeAction arrives, so only one page request is in
	 * flight at a time.
	 */
	private boolean loadingInProgress;

	/**
	 * Filled in place by updateLikedList from the manager; this same list object is given to the
	 * adapter in initWhoLikeMe.
	 */
	protected List<WhoLikedMeUser> likedMeList = new ArrayList<>();

	/**
	 * The adapter calls this when it needs more items; it goes through loadNextPage's gating.
	 */
	protected ILoadMoreListener loadMoreListener = new ILoadMoreListener() {
		@Override
		public void loadMore() {
			loadNextPage();
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The base class has already built the views and the strip, so responses to these two
		// requests find their views ready.
		super.onActivityCreated(savedInstanceState);
		loadMatches();
		loadFirstWhoLikedMeListPage();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_matches_content_geo, container, false);
	}

	@Override
	protected void init() {
		// The base init runs this class's initEmptyView. The liked list is filled before
		// initWhoLikeMe builds the adapter over it, and visibility is set only after the container
		// exists.
		super.init();
		updateLikedList();
		View emptyButton = getView().findViewById(R.id.empty_button);
		// Moves the parent pager to its first page when hosted in LikeOrNotPagerFragment; under
		// any other parent the click does nothing.
		emptyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Fragment parentFragment = getParentFragment();
				if (parentFragment instanceof LikeOrNotPagerFragment) {
					((LikeOrNotPagerFragment) parentFragment).getPager().setCurrentItem(0);
				}
			}
		});
		initWhoLikeMe();
		updateViewsVisibility();
	}

	protected void initWhoLikeMe() {
		whoLikedMeContainer = getView().findViewById(R.id.who_liked_me_container);
		whoLikedMeSeparator = getView().findViewById(R.id.liked_list_separator);
		likedMeListView = (RecyclerView) getView().findViewById(R.id.who_liked_me_list);
		decoration = getDecorator();
		likedMeListView.addItemDecoration(decoration);
		whoLikedMeLayoutManager = new ScrollCustomizableLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
		likedMeListView.setLayoutManager(whoLikedMeLayoutManager);
		// The same two constructor slots that MatchesListFragmentVID fills with VISIBLE_ITEM_SIZE
		// and COUNTER_POSITION.
		likedMeAdapter = new HorizontalWhoLikedMeListAdapter(getContext(), likedMeList, 7, 6);
		likedMeListView.setAdapter(likedMeAdapter);
		likedMeAdapter.setLoadMoreListener(loadMoreListener);
		whoLikedText = (TextView) getView().findViewById(R.id.title_who_liked);
		paymentButton = getView().findViewById(R.id.payment_button);
		// The layout may not contain a payment button, so the listener is attached only when it is
		// found.
		if (paymentButton != null) {
			paymentButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Logs three analytics events, then opens the WHO_LIKED_ME payment page and
					// marks that zone as active.
					getApplication().getAnalyticsManager().trackEvent(Tracking.CustomEvent.MATCHES_CLICK_UPGRADEBUTTON_OK);
					getApplication().getAnalyticsManager().trackEvent(Tracking.CustomEvent.VIA_WHOLIKEDME_OK);
					getApplication().getAnalyticsManager().trackEvent(Tracking.CustomEvent.VIA_PAYMENT_TRACK);
					getApplication().getPaymentManager().showPaymentPage(PaymentZone.WHO_LIKED_ME);
					getApplication().getPaymentManager().setCurrentActivePaymentZone(PaymentZone.WHO_LIKED_ME);
				}
			});
		}
	}

	@Override
	protected void initEmptyView() {
		emptyLikeOrNotButton = getView().findViewById(R.id.empty_button);
		emptyLikeOrNotButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Fragment parentFragment = getParentFragment();
				if (parentFragment instanceof LikeOrNotPagerFragment) {
					((LikeOrNotPagerFragment) parentFragment).getPager().setCurrentItem(0);
				}
			}
		});
	}

	/**
	 * showWhoLikedMeList casts this to OverlapDecoration, so an override returning another type
	 * must also replace showWhoLikedMeList.
	 */
	public RecyclerView.ItemDecoration getDecorator() {
		return new OverlapDecoration(getContext(), R.dimen.WhoLikedMe_HorizontalList_UserAvatar_ItemSize);
	}

	protected void updateViewsVisibility() {
		if (likedMeList.isEmpty()) {
			hideWhoLikedMeList();
		} else {
			showWhoLikedMeList();
		}
	}

	protected void hideWhoLikedMeList() {
		whoLikedMeContainer.setVisibility(View.GONE);
	}

	protected void showWhoLikedMeList() {
		whoLikedMeContainer.setVisibility(View.VISIBLE);
		// Payment mode: avatars are aligned by width, scrolling is disabled, and the separator is
		// hidden but keeps its space. Otherwise the strip scrolls freely and the upgrade button is
		// removed.
		if (needShowPaymentPage()) { //Payment page is enabled
			((OverlapDecoration) decoration).setAlignByWidth(true);
			whoLikedMeLayoutManager.setScrollEnabled(false);
			whoLikedMeSeparator.setVisibility(View.INVISIBLE);
			whoLikedText.setText(R.string.who_like_me_banner_text);
			paymentButton.setVisibility(View.VISIBLE);
		} else {
			((OverlapDecoration) decoration).setAlignByWidth(false);
			whoLikedMeLayoutManager.setScrollEnabled(true);
			whoLikedMeSeparator.setVisibility(View.VISIBLE);
			whoLikedText.setText(R.string.people_who_like_you);
			paymentButton.setVisibility(View.GONE);
		}
	}

	protected boolean needShowPaymentPage() {
		return getApplication().getPaymentManager().isPaymentUrlExist(PaymentZone.WHO_LIKED_ME);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with the removals in onStop so no manager or bus callbacks reach a stopped
		// fragment.
		getApplication().getWhoLikedMeManager().addObserver(whoLikedMeObserver);
		getEventBus().register(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		getApplication().getWhoLikedMeManager().deleteObserver(whoLikedMeObserver);
		getEventBus().unregister(this);
	}
	private void updateLikedList() {
		// Clears the list and copies the manager's items into it, so the list matches the manager
		// exactly.
		likedMeList.clear();
		likedMeList.addAll(getApplication().getWhoLikedMeManager().getItems());
	}
	/**
	 * Applies visibility for the current list size, then redraws the strip.
	 */
	private void refresh() {
		updateViewsVisibility();
		likedMeAdapter.notifyDataSetChanged();
	}

	private void refreshData() {
		updateLikedList();
		refresh();
	}

	private AdvancedObserver<List<WhoLikedMeUser>> whoLikedMeObserver = new AdvancedObserver<List<WhoLikedMeUser>>() {
		@Override
		public void update(AdvancedObservable<List<WhoLikedMeUser>> observable, List<WhoLikedMeUser> items,
						   List<WhoLikedMeUser> addedItems, List<WhoLikedMeUser> deletedItems) {
			updateLikedList();
			refresh();
		}
	};

	@Override
	public void onServerAction(ProfileAction action) {
		super.onServerAction(action);
		if (action.isSuccess()) { // refresh via the view's message queue
			getView().post(new Runnable() {
				@Override
				public void run() {
					refresh();
				}
			});
		}
	}

	@SuppressWarnings("unused")
	public void onEvent(EventBusMatchesLoaded even) {
		for (MatchesUser user : getApplication().getMatchesManager().getItems()) {
			getApplication().getWhoLikedMeManager().removeItemsByUser(user.getId());
		}
		loadFirstWhoLikedMeListPage();
	}

	public void onEvent(BusEventMatch match) {
		loadMatches();
	}

	public void loadMatches() {
		getApplication().getNetworkManager().requestMatchesList();
	}

	/**
	 * Resets paging. If a page request is still in flight, loadingInProgress stays true and
	 * nothing is sent; the reset page index is used by the next load-more call.
	 */
	private void loadFirstWhoLikedMeListPage() {
		currentPage = 0;
		hasMoreUsers = true;
		matchesLoaded = true;
		loadNextPage();
	}

	private void loadNextPage() {
		// Example: with hasMoreUsers and matchesLoaded true and no request pending, page
		// currentPage is requested; a load-more during that request is ignored.
		if (hasMoreUsers && matchesLoaded) {
			if (!loadingInProgress){
				loadingInProgress = true;
				getApplication().getNetworkManager().requestWhoLikedMeList(currentPage ++);
			}
		}
	}

	@SuppressWarnings("unused")
	public void onServerAction(WhoLikedMeAction action) {
		// Cleared first, so success and failure both let the next page be requested.
		loadingInProgress = false;
		ServerResponse<WhoLikedMeData> response = action.getResponse();
		// A non-null but empty users list passes this check, so hasMoreUsers stays true in that
		// case.
		if (response != null &&
				response.getStatus() == ServerResponse.Status.SUCCESS &&
				response.getData() != null &&
				response.getData().getUsers() != null) {

			List<WhoLikedMeUser> users = response.getData().getUsers();

			final WhoLikedMeManager whoLikedMeManager = getApplication().getWhoLikedMeManager();
			// The manager filters the page first; the callback runs on the UI thread and is tied
			// to this fragment.
			whoLikedMeManager.filterReceivedWhoLikedMe(users, new FragmentUiThreadCallback<List<WhoLikedMeUser>>(this) {
				@Override
				@UiThread
				public void doInUiThread(@NonNull OperationCallback.ResultEntry<List<WhoLikedMeUser>> entry) {
					List<WhoLikedMeUser> filtered = entry.item;
					if (filtered != null && !filtered.isEmpty()) {
						whoLikedMeManager.addItems(filtered);
					}
					// Runs after every page, because a new page can contain users who are already
					// matches.
					for (MatchesUser user : getApplication().getMatchesManager().getItems()) {
						whoLikedMeManager.removeItemsByUser(user.getId());
					}
					refreshData();
				}
			});

		} else {
			// No further pages are requested until loadFirstWhoLikedMeListPage resets the flag.
			hasMoreUsers = false;
		}
	}

	/**
	 * With scrolling disabled, canScrollHorizontally returns false, so the user cannot scroll the
	 * strip; turning it back on defers to LinearLayoutManager.
	 */
	public class ScrollCustomizableLayoutManager extends LinearLayoutManager {
		private boolean isScrollEnabled = true;

		public ScrollCustomizableLayoutManager(Context context, int orientation, boolean reverseLayout) {
			super(context, orientation, reverseLayout);
		}

		public void setScrollEnabled(boolean isScrollEnabled) {
			this.isScrollEnabled = isScrollEnabled;
		}

		@Override
		public boolean canScrollHorizontally() {
			return isScrollEnabled && super.canScrollHorizontally();
		}
	}
}
