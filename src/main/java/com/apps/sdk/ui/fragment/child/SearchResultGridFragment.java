/*
 * Shows search-result profiles in a multi-column RecyclerView grid, adding loading and no-matches
 * states, full-width banner rows, click-through tracking, image preloading, video autoplay and
 * paged loading on top of the base grid fragment. initUI creates the tracker and loading view, and
 * initGridView sets up the preloader, the span lookup, the scroll listener and a one-time
 * measurement of how many items fit on screen. Each scroll event feeds the tracker and preloader,
 * starts or pauses visible videos, and asks the parent ListCallback for the next page near the
 * end. The items list from the base class is passed to the adapter, the tracker and the preloader.
 * The loading and no-matches states are kept mutually exclusive by setLoadingViewVisible and
 * setNoMatchesViewVisible.
 */
package com.apps.sdk.ui.fragment.child;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.apps.sdk.R;
import com.apps.sdk.ctr.CTRTracker;
import com.apps.sdk.events.BusEventLogout;
import com.apps.sdk.events.BusEventPaymentSuccess;
import com.apps.sdk.events.BusEventSearchListScrollChanged;
import com.apps.sdk.module.search.list.SearchListItemSingleVideo;
import com.apps.sdk.module.uploadvideo.widget.VideoView;
import com.apps.sdk.ui.ListCallback;
import com.apps.sdk.ui.adapter.SearchResultGridAdapter;
import com.apps.sdk.ui.adapter.rv.UsersGridAdapter;
import com.apps.sdk.ui.fragment.BaseUserGridFragment;
import com.apps.sdk.ui.fragment.RefreshableUserSearchFragment;
import com.apps.sdk.ui.widget.LoadingView;
import com.apps.sdk.util.WidgetUtil;
import com.apps.sdk.util.images.SearchImagePreloader;

import java.util.List;

import tn.network.core.models.data.profile.Profile;

public class SearchResultGridFragment extends BaseUserGridFragment implements RefreshableUserSearchFragment<Profile> {
    /**
     * Found in initLoadingView and set to null in onDestroyView, so every use checks it for null
     * first.
     */
    protected LoadingView loadingView;
    /**
     * The parent fragment, cast once in onAttach; its onListEnded is called from the scroll
     * listener when the last row is visible and another page can be loaded.
     */
    protected ListCallback<Profile> listCallback;

    /**
     * Built in initUI over items and adapter, so onStart relies on initUI having already run; it
     * is started and stopped with the fragment and fed visible positions on every scroll.
     */
    protected CTRTracker ctrTracker;
    /**
     * Created only once, in initSearchImagePreLoader, so it outlives view recreation, and only the
     * user list is re-set each time.
     */
    protected SearchImagePreloader searchImagePreloader;
    /**
     * Multiplied by the column count to give the preloader's start offset in items, for example 3
     * rows × 3 columns = 9.
     */
    protected final int ROWS_COUNT_FOR_IMAGES_PRELOAD = 3;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast in getListCallback runs here, so a parent that does not implement ListCallback
        // fails at attach time instead of at the first scroll.
        listCallback = getListCallback();
    }

    @Override
    public void onDestroyView() {
        // Detaches the listener added in initGridView while gridView still refers to this view,
        // before the base class tears it down.
        gridView.clearOnScrollListeners();
        super.onDestroyView();
        loadingView = null;
    }

    /**
     * Overridable so a subclass can take the callback from somewhere other than the parent
     * fragment.
     */
    protected ListCallback<Profile> getListCallback() {
        return (ListCallback<Profile>) getParentFragment();
    }

    @Override
    public void onStart() {
        super.onStart();
        ctrTracker.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Preloads are cancelled while the fragment is not visible.
        searchImagePreloader.stopAllPreloads();
        ctrTracker.stop();
    }

    /**
     * After logout the list is emptied and redrawn, so profiles from the ended session do not stay
     * on screen.
     */
    public void onEvent(BusEventLogout event) {
        clearData();
    }

    private void clearData() {
        items.clear();
        refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    protected RecyclerView getGridView() {
        // Looked up in the inflated layout on each call, so it needs getView() to be non-null.
        return (RecyclerView) getView().findViewById(R.id.search_results_grid);
    }

    @Override
    protected void initUI() {
        super.initUI();
        ((SearchResultGridAdapter) adapter).updateBanners();
        // Created after super.initUI because it needs the adapter, which the line above already
        // uses.
        ctrTracker = new CTRTracker(getApplication(), items, adapter);

        initLoadingView();

        // A missing "video_enabled" key reads as false; with no arguments at all the adapter keeps
        // its own video setting.
        Bundle args = getArguments();
        if (args != null) {
            boolean videoEnabled = args.getBoolean("video_enabled");
            ((SearchResultGridAdapter) adapter).setIsVideoEnabed(videoEnabled);
        }
    }

    protected void initLoadingView() {
        loadingView = (LoadingView) getView().findViewById(R.id.loading_view);
        // The loading indicator starts on only while no items are present.
        setLoadingViewVisible(items.isEmpty());
    }

    @Override
    protected void initGridView() {
        super.initGridView();
        // The preloader is prepared before the scroll listener that calls it is added.
        initSearchImagePreLoader();
        gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return getSpanSizeForGrid(position);
            }
        });
        gridView.addOnScrollListener(getRvScrollListener());

        // once laid out, tell the adapter how many items fit on screen
        gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (adapter instanceof SearchResultGridAdapter) {
                    final int layoutHeight = gridManager.getHeight();
                    if (layoutHeight > 0) {
                        int layoutWidth = gridManager.getWidth();
                        // Items are treated as square: width over columns, divided as integers,
                        // for example 1080 / 3 = 360 px per item.
                        float singleItemHeight = layoutWidth / getColumnCount();
                        // For example a height of 1500 px gives 1500 / 360 ≈ 4.17, which rounds to
                        // 4 rows, so 4 × 3 = 12 visible items.
                        int visibleRows = Math.round(layoutHeight / singleItemHeight);
                        int visibleItems = visibleRows * getColumnCount();
                        ((SearchResultGridAdapter) adapter).setVisibleItemCount(visibleItems);
                        WidgetUtil.removeGlobalLayoutListener(getView(), this);
                    }
                }
            }
        });
    }

    protected void initSearchImagePreLoader() {
        if (searchImagePreloader == null) {
            searchImagePreloader = new SearchImagePreloader(getApplication());
            searchImagePreloader.setStartPreloadOffset(ROWS_COUNT_FOR_IMAGES_PRELOAD * getColumnCount());
        }
        searchImagePreloader.setUsers(items);
    }

    protected int getSpanSizeForGrid(int position) {
        // Full-width view types (banners and ads) take the whole row, and every other type takes one
        // column.
        switch (adapter.getItemViewType(position)) {
            case SearchResultGridAdapter.ITEM_TYPE_PAYMENT_BANNER:
            case SearchResultGridAdapter.ITEM_TYPE_REMARKETING_BANNER:
            case SearchResultGridAdapter.ITEM_TYPE_ADMOB:
                return getColumnCount();
            default:
                return 1;
        }
    }

    @Override
    protected int getBackgroundColorResId() {
        return R.color.Search_Background_Color;
    }

    @Override
    protected UsersGridAdapter createAdapter() {
        // The application's adapter mediator builds the adapter over the same items list.
        return getApplication().getAdapterMediator().createSearchGridAdapter(items);
    }

    @Override
    public void setData(List<Profile> data) {
        // Only a list that grows, such as 20 to 40 after a page load, keeps the tracked positions;
        // an equal or smaller list, such as 20 to 20, resets them.
        if (data.size() <= items.size()) {
            ctrTracker.resetTrackingPositions();
        }
        super.setData(data);
        // Empty data asks for the no-matches view, which setNoMatchesViewVisible still suppresses
        // while loading is shown.
        setNoMatchesViewVisible(data.isEmpty());
    }

    @Override
    public void refresh() {
        // Does nothing while the fragment is not attached.
        if (!isAdded()) {
            return;
        }
        super.refresh();
        // Views and adapter may not exist yet; banners are recomputed before the full redraw so
        // the redraw uses them.
        if (!(gridView == null || adapter == null)) {
            ((SearchResultGridAdapter) adapter).updateBanners();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void refreshViewsVisibility() {
        if (items == null) {
            return;
        }
        super.refreshViewsVisibility();
    }

    protected void setLoadingViewVisible(boolean isLoading) {
        if (loadingView != null) {
            // The indicator is on only when loading is requested and there are no items yet, so
            // existing results are never covered during a page load.
            loadingView.setLoadingState(items.isEmpty() && isLoading);
        }

        // Loading always hides the no-matches view.
        if (isLoading) {
            setNoMatchesViewVisible(false);
        }
    }

    /**
     * Visits each position from fvip to lvip inclusive; positions with no laid-out view give null
     * and fail the instanceof check. Idle starts delayed playback, dragging pauses, and settling
     * leaves videos as they are.
     */
    protected void startVideoPlay(int fvip, int lvip, int scrollState) {
        for (int i = fvip; i <= lvip; i++) {
            View itemView = gridView.getLayoutManager().findViewByPosition(i);
            if (itemView instanceof SearchListItemSingleVideo) {
                SearchListItemSingleVideo videoItemView = (SearchListItemSingleVideo) itemView;
                VideoView video = videoItemView.getMediaSection().getVideoView();
                if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    video.startPlayWithDelay();
                } else if (scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    video.pausePlay();
                }
            }
        }
    }

    /**
     * Keeps the no-matches view hidden while loading is shown
     * and stops the loading state when the no-matches view is shown.
     */
    @Override
    protected void setNoMatchesViewVisible(boolean isNoMatchesViewVisible) {
        if (loadingView != null) {
            if (loadingView.isLoadingState()) {
                isNoMatchesViewVisible = false;
            }
        }
        super.setNoMatchesViewVisible(isNoMatchesViewVisible);
        if (isNoMatchesViewVisible && loadingView != null) {
            loadingView.setLoadingState(false);
        }
    }

    protected RecyclerView.OnScrollListener rvScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            int firstVisibleItem = gridManager.findFirstVisibleItemPosition();
            int lastVisibleItem = gridManager.findLastVisibleItemPosition();
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                // Other components are notified when the user starts dragging the list.
                getEventBus().post(new BusEventSearchListScrollChanged());
            }
            // Passes the view's current scroll state, which matches newState at this point.
            startVideoPlay(firstVisibleItem, lastVisibleItem, recyclerView.getScrollState());
        }

        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            super.onScrolled(view, dx, dy);
            // Holds the layout manager's total item count, banners included, not only the items on
            // screen.
            int visibleItemCount = gridManager.getItemCount();

            int firstVisible = gridManager.findFirstVisibleItemPosition();
            int lastVisible = gridManager.findLastVisibleItemPosition();
            int firstCompletelyVisible = gridManager.findFirstCompletelyVisibleItemPosition();
            int lastCompletelyVisible = gridManager.findLastCompletelyVisibleItemPosition();
            ctrTracker.scroll(firstVisible, firstCompletelyVisible, lastVisible, lastCompletelyVisible);

            // True once the last visible position reaches the last row, for example with 60 items
            // and 3 columns once lastVisible ≥ 57; it is checked on every scroll event.
            boolean loadMore = getApplication().getSearchManager().canLoadNextPage()
                               && lastVisible >= (visibleItemCount - gridManager.getSpanCount());
            if (loadMore) {
                listCallback.onListEnded();
            }
            // Tracking, preloading and video control all run on every scroll event, not just when
            // the scroll state changes.
            searchImagePreloader.onScroll(firstVisible, lastVisible);
            startVideoPlay(firstVisible, lastVisible, view.getScrollState());
        }
    };

    /**
     * Subclasses can supply a different listener; initGridView adds whatever this returns.
     */
    protected RecyclerView.OnScrollListener getRvScrollListener() {
        return rvScrollListener;
    }

    @Override
    public void setLoadingState(boolean isPendingLoading) {
        // Ending a load with results present hides the no-matches view before the loading state is
        // cleared.
        if (!isPendingLoading && items != null && !items.isEmpty()) {
            setNoMatchesViewVisible(false);
        }
        setLoadingViewVisible(isPendingLoading);
    }

    @Override
    public void fastScrollToTop() {
        // Jumps without animation, and only when the adapter has rows.
        if (gridView != null && adapter.getItemCount() > 0) {
            gridView.scrollToPosition(0);
        }
    }

    @Override
    protected int getTopPadding() {
        // The top padding is the height of the parent's quickReturnLayout; the parent fragment's
        // view must already exist.
        View actionBarFrame = getParentFragment().getView().findViewById(R.id.quickReturnLayout);
        int result = 0;

        if (actionBarFrame != null) {
            int width = getResources().getDisplayMetrics().widthPixels;

            // An unmeasured frame is measured at the full screen width with unbounded height, so
            // its natural height is known before the first layout pass.
            if (actionBarFrame.getMeasuredHeight() == 0) {
                actionBarFrame.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            }
            // A frame that is invisible or gone adds no padding.
            result = (actionBarFrame.getVisibility() == View.VISIBLE) ? actionBarFrame.getMeasuredHeight() : result;
        }

        return result;
    }

    protected int getLayoutId() {
        return R.layout.fragment_search_result_grid;
    }

    /**
     * After a payment every row is redrawn, so payment-dependent content updates.
     */
    public void onEvent(BusEventPaymentSuccess event) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
