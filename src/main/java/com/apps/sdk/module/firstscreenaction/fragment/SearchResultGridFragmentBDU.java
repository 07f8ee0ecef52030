package com.apps.sdk.module.firstscreenaction.fragment;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.widget.RelativeLayout;

import com.apps.sdk.R;
import com.apps.sdk.events.BusEventRateAppAccepted;
import com.apps.sdk.events.BusEventSearchGenderChanged;
import com.apps.sdk.events.BusEventSearchListScrollChanged;
import com.apps.sdk.events.BusEventUpdateRMBanner;
import com.apps.sdk.ui.adapter.SearchResultGridAdapterBDU;
import com.apps.sdk.ui.fragment.child.SearchResultGridFragment;

public class SearchResultGridFragmentBDU extends SearchResultGridFragment {

    private StaggeredGridLayoutManager manager;

    protected RecyclerView.OnScrollListener rvScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            int[] firstVisibleItem = manager.findFirstVisibleItemPositions(null);
            int[] lastVisibleItem = manager.findLastVisibleItemPositions(null);

            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                getEventBus().post(new BusEventSearchListScrollChanged());
            }

            startVideoPlay(firstVisibleItem[0], lastVisibleItem[0],
                    recyclerView.getScrollState());
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int count = manager.getItemCount();
            int[] firstVisibleItem = manager.findFirstVisibleItemPositions(null);
            int[] lastVisibleItem = manager.findLastVisibleItemPositions(null);
            int[] firstVisibleCompletelyItem = manager.findFirstCompletelyVisibleItemPositions(null);
            int[] lastVisibleCompletelyItem = manager.findLastCompletelyVisibleItemPositions(null);

            ctrTracker.scroll(firstVisibleItem[0], firstVisibleCompletelyItem[0], lastVisibleItem[0], lastVisibleCompletelyItem[0]);
            if (getApplication().getSearchManager().canLoadNextPage()) {
                boolean loadNextPage = lastVisibleItem[0] >= count - manager.getSpanCount();
                if (loadNextPage) {
                    listCallback.onListEnded();
                }
            }

            searchImagePreloader.onScroll(firstVisibleItem[0], lastVisibleItem[0]);
            startVideoPlay(firstVisibleItem[0], lastVisibleItem[0], recyclerView.getScrollState());
        }
    };

    @Override
    protected void initGridView() {
        manager = new StaggeredGridLayoutManager(getColumnCount(), StaggeredGridLayoutManager.VERTICAL);
        manager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        setDataForGridView(manager);
        initSearchImagePreLoader();
        gridView.addOnScrollListener(getRvScrollListener());
        gridView.setItemAnimator(null);
    }

    @Override
    public void refresh() {
        if (null == gridView || null == adapter) {
            return;
        }
        SearchResultGridAdapterBDU adapterBDU = (SearchResultGridAdapterBDU) adapter;
        if (!adapterBDU.isInited()) {
            adapterBDU.notifyDataSetChanged();
            adapterBDU.setInited(true);
        }

        adapterBDU.updateBanners();
        refreshViewsVisibility();
        if (null != loadingView) {
            loadingView.setLoadingState(false);
        }

    }

    public void onEvent(BusEventUpdateRMBanner event) {
        ((SearchResultGridAdapterBDU) adapter).updateBanners();
    }

    public void onEvent(BusEventRateAppAccepted event) {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void setupDecorations() {
        int margin = (int) getApplication().getResources().getDimension(R.dimen.RecyclerView_Additional_Margin);
        RelativeLayout.LayoutParams rvParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rvParams.setMargins(margin, 0, margin, 0);
        gridView.setLayoutParams(rvParams);
    }

    @Override
    protected RecyclerView.OnScrollListener getRvScrollListener() {
        return rvScrollListener;
    }

    public void onEvent(BusEventSearchGenderChanged event) {
        if (null != adapter) {
            ((SearchResultGridAdapterBDU) adapter).setInited(false);
        }
    }
}
