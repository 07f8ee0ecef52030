/*
 * Shows search-result profiles in a vertical RecyclerView list with a header view, an optional
 * payment-banner footer, an optional remarketing-banner adapter wrapper, loading and no-matches
 * states, click tracking, image preloading, video autoplay and paged loading. onViewCreated runs
 * initUI, which finds the views each time but builds the adapter and tracker only on the first
 * pass, so later views reuse them. A loading state set before the views exist is kept in
 * isPendingLoading and applied in initUI. The scroll listener saves the first visible position,
 * which initListView restores after the view is recreated, and asks the parent ListCallback for
 * the next page when the last item is visible. The fragment registers on the event bus in onStart
 * for login, banner and other events.
 */
package com.apps.sdk.ui.fragment.child;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apps.sdk.R;
import com.apps.sdk.ctr.CTRTracker;
import com.apps.sdk.events.BusEventLogin;
import com.apps.sdk.events.BusEventUpdateRMBanner;
import com.apps.sdk.module.search.list.SearchListItemSingleVideo;
import com.apps.sdk.module.uploadvideo.widget.VideoView;
import com.apps.sdk.remarketing.RemarketingManager;
import com.apps.sdk.ui.ListCallback;
import com.apps.sdk.ui.adapter.rv.BanneredSimpleListAdapter;
import com.apps.sdk.ui.adapter.rv.SimpleSearchListAdapter;
import com.apps.sdk.ui.decorators.HorizontalSpaceItemDecoration;
import com.apps.sdk.ui.fragment.BaseFragment;
import com.apps.sdk.ui.fragment.RefreshableUserSearchFragment;
import com.apps.sdk.ui.widget.LoadingView;
import com.apps.sdk.ui.widget.banner.SearchPaymentBanner;
import com.apps.sdk.util.images.SearchImagePreloader;
import com.karumi.headerrecyclerview.HeaderRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import tn.network.core.models.data.profile.Profile;

public class SearchResultListFragment extends BaseFragment implements RefreshableUserSearchFragment<Profile> {

    protected final String TAG = "SearchResultListFragment";

    /**
     * Set in initListView and set to null in onDestroyView.
     */
    protected RecyclerView listView;

    /**
     * setData clears and refills this same list instead of assigning a new one, so the object
     * given to the adapter, tracker and preloader stays the one holding the data.
     */
    protected ArrayList<Profile> items = new ArrayList<>();

    protected View noMatchesView;
    protected LoadingView loadingView;
    /**
     * Added at most once as the adapter footer, on activity creation when logged in or on a login
     * event; set to null in onDestroyView.
     */
    protected SearchPaymentBanner footerPaymentBanner;
    private ListCallback<Profile> listCallback;

    /**
     * Kept across view destruction and may be replaced by a banner wrapper around the list adapter
     * in createWrappedAdapter.
     */
    protected HeaderRecyclerViewAdapter adapter;
    private LinearLayoutManager layoutManager;
    private SearchImagePreloader searchImagePreloader;

    /**
     * First visible position, saved while scrolling and on stop, and restored in initListView when
     * it is non-zero.
     */
    protected int savedListPosition = 0;
    /**
     * Created together with the first adapter in initListView, so onStart relies on the view
     * having been built.
     */
    private CTRTracker ctrTracker;
    /**
     * Holds a loading request made while loadingView was null, until initUI applies it.
     */
    private boolean isPendingLoading;

    protected RecyclerView getListView() {
        return listView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Created once per fragment instance; attaching again keeps the existing preloader.
        if (searchImagePreloader == null) {
            searchImagePreloader = new SearchImagePreloader(getApplication());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_results_list, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super.onDestroyView while the field still holds the old view, which is set to
        // null just after.
        listView.removeOnScrollListener(rvScrollListener);
        loadingView = null;
        footerPaymentBanner = null;
        noMatchesView = null;
        listView = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fails with a ClassCastException if the parent fragment does not implement ListCallback.
        listCallback = (ListCallback<Profile>) getParentFragment();

        // The preloader works over the same list that setData refills.
        searchImagePreloader.setUsers(items);
        // A logged-out user gets the footer later through the login event instead.
        if (getApplication().getNetworkManager().isLoggedIn()) {
            initFooterPaymentBanner();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI(view);
    }

    /**
     * Login events are delivered on the main thread because the footer changes the adapter and
     * views.
     */
    public void onEventMainThread(BusEventLogin event) {
        initFooterPaymentBanner();
    }

    protected void initFooterPaymentBanner() {
        // The null check keeps a second login from adding a second footer; the adapter already
        // exists because onViewCreated runs before onActivityCreated.
        if (footerPaymentBanner == null) {
            footerPaymentBanner = getFooterView();
            adapter.setFooter(footerPaymentBanner);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        getApplication().getEventBus().register(this);
        ctrTracker.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        getApplication().getEventBus().unregister(this);
        // Remembers the scroll position so initListView can restore it when the view is rebuilt.
        savedListPosition = layoutManager.findFirstVisibleItemPosition();
        searchImagePreloader.stopAllPreloads();
        getEventBus().unregister(this);
        ctrTracker.stop();
    }

    protected SearchPaymentBanner getFooterView() {
        String text = getString(R.string.payment_banner_search_text);
        // Besides returning the banner, this also stores it in footerPaymentBanner.
        footerPaymentBanner = new SearchPaymentBanner(getApplication(), text);
        footerPaymentBanner.setPopulatedPlace(1);
        footerPaymentBanner.refresh();
        return footerPaymentBanner;
    }

    protected void initUI(View view) {
        loadingView = (LoadingView) view.findViewById(R.id.loading_view);
        initNoMatchesView();
        initListView();
        // Banners are computed only when the adapter is the bannered wrapper.
        if (adapter instanceof BanneredSimpleListAdapter) {
            ((BanneredSimpleListAdapter) adapter).updateBanners();
        }
        // Applies a loading request made before the views existed, and clears the flag so it is
        // applied only once.
        if (isPendingLoading) {
            isPendingLoading = false;
            showLoading(true);
        }
        // Sets the footer visibility from the current items.
        refreshViewsVisibility();
    }

    public void onEvent(BusEventUpdateRMBanner event) {
        // Without the SEARCH placement the list is only redrawn; with it, banners are recomputed.
        if (adapter instanceof BanneredSimpleListAdapter) {
            if (isBannerPlacementPresent()) {
                ((BanneredSimpleListAdapter) adapter).updateBanners();
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    protected void initListView() {
        listView = (RecyclerView) getView().findViewById(android.R.id.list);

        int dividerHeight = (int) getResources().getDimension(R.dimen.Search_List_Divider_Height);

        listView.addItemDecoration(new HorizontalSpaceItemDecoration(dividerHeight));

        // List height follows its content, and with clipToPadding off, rows scroll into the top
        // padding area instead of being cut at it.
        listView.setHasFixedSize(false);
        listView.setClipToPadding(false);
        listView.addOnScrollListener(rvScrollListener);
        // Only the top padding changes, to leave room for the parent's quick-return bar.
        listView.setPadding(listView.getPaddingLeft(),
                getTopPadding(),
                listView.getPaddingRight(),
                listView.getPaddingBottom());

        // A new layout manager is needed for each new RecyclerView because a layout manager can
        // serve only one view.
        layoutManager = new LinearLayoutManager(getContext());
        // The adapter, its wrapper and the tracker are built only on the first view; later views
        // reuse them with the existing items.
        if (adapter == null) {
            adapter = createAdapter();
            createWrappedAdapter();

            ctrTracker = new CTRTracker(getApplication(), items, adapter);
        }

        listView.setAdapter(adapter);
        getListView().setLayoutManager(layoutManager);
        // The header is set again for each new view.
        adapter.setHeader(getListHeader());
        // Position 0 needs no scroll.
        if (savedListPosition != 0) {
            // restore the saved scroll position
            layoutManager.scrollToPosition(savedListPosition);
        }
    }

    protected void createWrappedAdapter() {
        // The list adapter is wrapped only when the SEARCH banner placement is present; the cast
        // requires createAdapter to return a SimpleSearchListAdapter.
        if (isBannerPlacementPresent()) {
            adapter = createBanneredAdapter(getActivity(), items, (SimpleSearchListAdapter) adapter,
                    RemarketingManager.RemarketingPlacement.SEARCH);
        }
    }

    private boolean isBannerPlacementPresent() {
        return getApplication().getRemarketingManager()
                .isBannerPlacementPresent(RemarketingManager.RemarketingPlacement.SEARCH);
    }

    /**
     * Returns the quick-return bar's measured height whether or not the bar is visible; the
     * parent's view must contain quickReturnLayout.
     */
    protected int getTopPadding() {
        View actionBarFrame = getParentFragment().getView().findViewById(R.id.quickReturnLayout);

        int width = getResources().getDisplayMetrics().widthPixels;
        // An unmeasured bar is measured at full screen width with unbounded height to get its
        // natural height.
        if (actionBarFrame.getMeasuredHeight() == 0) {
            actionBarFrame.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        }
        return actionBarFrame.getMeasuredHeight();
    }

    protected View getListHeader() {
        return getApplication().getUiConstructor().createSearchListHeader();
    }

    protected void initNoMatchesView() {
        noMatchesView = getView().findViewById(R.id.search_no_matches);
    }

    /**
     * Walks the visible positions inclusive; views that are null or not video items are skipped.
     * Idle marks the item as loading and starts delayed playback, dragging pauses, and settling
     * changes nothing.
     */
    private void startVideoPlay(int fvip, int lvip, int scrollState) {
        for (int i = fvip; i <= lvip; i++) {
            View itemView = listView.getLayoutManager().findViewByPosition(i);
            if (itemView instanceof SearchListItemSingleVideo) {
                SearchListItemSingleVideo videoItemView = (SearchListItemSingleVideo) itemView;
                VideoView video = videoItemView.getMediaSection().getVideoView();
                if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    //start delayed
                    videoItemView.getMediaSection().setCurrentStateLoadingVideo();
                    video.startPlayWithDelay();
                } else if (scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    video.pausePlay();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume redraws from the current items.
        refresh();
    }

    @Override
    public void setData(List<Profile> data) {
        if (items != null) {
            // A list that does not grow, such as 20 to 20, resets the tracked positions; growth
            // such as 20 to 40 keeps them.
            if (data.size() <= items.size()) {
                ctrTracker.resetTrackingPositions();
            }
            items.clear();
            items.addAll(data);
        }

        // With false, the no-matches view is shown exactly when items is empty.
        setNoMatchesViewVisible(false);

        // Views and preloader updates are skipped while not attached; the items are still stored.
        if (isAdded()) {
            searchImagePreloader.notifyDataSetChanged();
            refresh();
        }
    }

    @Override
    public void refresh() {
        // Footer visibility is updated first, then rows are redrawn, then the list is hidden or
        // shown by item count.
        refreshViewsVisibility();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        refreshListVisibility();
    }

    private boolean isFooterBannerAvailable() {
        // Used to hold back paging while the footer banner is available.
        return footerPaymentBanner != null && footerPaymentBanner.isFooterBannerAvailable();
    }

    protected void refreshViewsVisibility() {
        if (items == null) {
            return;
        }

        if (footerPaymentBanner != null) {
            // The footer is hidden while there are no results.
            footerPaymentBanner.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
            footerPaymentBanner.refresh();
        }
    }

    protected void setNoMatchesViewVisible(boolean isNoMatchesViewVisible) {
        if (noMatchesView != null) {
            // true always hides the view; false shows it only when items is empty.
            if (isNoMatchesViewVisible) {
                noMatchesView.setVisibility(View.GONE);
            } else {
                noMatchesView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
            }

        }
    }

    @Override
    public void setLoadingState(boolean isPendingLoading) {
        // Without a loading view the request is stored and initUI applies it later.
        if (loadingView != null) {
            showLoading(isPendingLoading);
        } else {
            this.isPendingLoading = isPendingLoading;
        }
    }

    private void showLoading(boolean isPendingLoading) {
        loadingView.setLoadingState(isPendingLoading);
        // The indicator is shown only when loading with no items; passing the same flag on hides
        // no-matches while loading and shows it for an empty list once loading ends.
        loadingView.setVisibility((isPendingLoading && items.isEmpty()) ? View.VISIBLE : View.GONE);
        setNoMatchesViewVisible(isPendingLoading);
    }

    private void refreshListVisibility() {
        if (getListView() == null) {
            return;
        }

        // An empty list is hidden, leaving room for the no-matches view.
        getListView().setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void fastScrollToTop() {
        // Jumps to the first row without animation, and only when the adapter has rows.
        if (listView != null && adapter.getItemCount() > 0) {
            layoutManager.scrollToPosition(0);
        }
    }

    protected void saveLastListPosition() {
        savedListPosition = layoutManager.findFirstVisibleItemPosition();
    }

    private RecyclerView.OnScrollListener rvScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Video playback follows the scroll state each time it changes.
            int fvip = layoutManager.findFirstVisibleItemPosition();
            int lvip = layoutManager.findLastVisibleItemPosition();
            startVideoPlay(fvip, lvip, recyclerView.getScrollState());
        }

        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            super.onScrolled(view, dx, dy);
            // Holds the layout manager's total item count, not only the items on screen.
            int visibleItemCount = layoutManager.getItemCount();

            int firstVisible = layoutManager.findFirstVisibleItemPosition();
            int lastVisible = layoutManager.findLastVisibleItemPosition();
            int firstCompletelyVisible = layoutManager.findFirstCompletelyVisibleItemPosition();
            int lastCompletelyVisible = layoutManager.findLastCompletelyVisibleItemPosition();

            ctrTracker.scroll(firstVisible, firstCompletelyVisible, lastVisible, lastCompletelyVisible);

            // load the next page only without an available footer banner and when the list end is visible
            boolean loadMore = getApplication().getSearchManager().canLoadNextPage() && !isFooterBannerAvailable()
                    && visibleItemCount - firstVisible <= lastVisible - firstVisible + 1;
            // The condition reduces to lastVisible ≥ total − 1: with 21 items, paging starts once
            // position 20 is visible. A total of one or fewer items never triggers it.
            if (loadMore && visibleItemCount > 1) {
                listCallback.onListEnded();
            }
            // The position is saved on every scroll so it survives the view being destroyed.
            saveLastListPosition();
            searchImagePreloader.onScroll(firstVisible, lastVisible);
            startVideoPlay(firstVisible, lastVisible, view.getScrollState());
        }
    };

    /**
     * The application's adapter mediator builds the adapter over this fragment's items list.
     */
    protected HeaderRecyclerViewAdapter createAdapter() {
        return getApplication().getAdapterMediator().createSearchListAdapter(items);
    }

    /**
     * Subclasses can override this to return a different wrapper around the list adapter.
     */
    protected BanneredSimpleListAdapter createBanneredAdapter(
            Context context, List<Profile> items, SimpleSearchListAdapter adapter,
            RemarketingManager.RemarketingPlacement placement) {
        return new BanneredSimpleListAdapter(context, items, adapter, placement);
    }
}
