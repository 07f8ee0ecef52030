/*
 * Shows search results as a vertical spannable grid and watches scrolling to drive three things:
 * ctrTracker gets the visible range, the image preloader gets the same range, and listCallback is
 * told to load more once the last item is visible and the search manager can load another page.
 * initGridView must run before any scroll, because the scroll listener reads the layout manager it
 * creates. When the no-matches view is shown, its settings button opens the right menu of the
 * parent fragment.
 */
package com.apps.sdk.module.search.grid.adapter.vid.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.apps.sdk.R;
import com.apps.sdk.ui.fragment.SearchFragmentMain;
import com.apps.sdk.ui.fragment.child.SearchResultGridFragment;
import com.apps.sdk.ui.widget.spannablelayoutmanager.SpannableGridLayoutManager;

import org.lucasr.twowayview.TwoWayLayoutManager;

public class SearchResultGridFragmentVID extends SearchResultGridFragment {

    /**
     * Assigned in initGridView and read on every scroll event; it is null until then.
     */
    private SpannableGridLayoutManager manager;

    @Override
    protected void setNoMatchesViewVisible(boolean show) {
        // The parent call shows or hides the view first; the click listener is attached only when
        // it becomes visible.
        super.setNoMatchesViewVisible(show);
        if (show) {
            noMatchesView.findViewById(R.id.go_to_settings_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((SearchFragmentMain) getParentFragment()).openRightMenu();
                }
            });
        }
    }

    @Override
    protected int getBackgroundColorResId() {
        return R.color.primaryColor;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_result_grid_vid;
    }

    @Override
    protected void initGridView() {
        manager = (new SpannableGridLayoutManager(TwoWayLayoutManager.Orientation.VERTICAL, 3, 3));
        setDataForGridView(manager);
        initSearchImagePreLoader();
        gridView.addOnScrollListener(rvScrollListener);
        // No item animator, so notifyDataSetChanged rebinds cells without change animations.
        gridView.setItemAnimator(null);
    }

    @Override
    protected void setupDecorations() {

    }

    protected RecyclerView.OnScrollListener rvScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int itemsCount = manager.getItemCount();
            int firstVisibleItemPositionY = manager.getFirstVisiblePosition();
            int lastVisibleItemPositionY = manager.getLastVisiblePosition();
            // The X pair reads the same manager calls as the Y pair, so ctrTracker receives
            // identical values for both axes.
            int firstVisibleItemPositionX = manager.getFirstVisiblePosition();
            int lastVisibleItemPositionX = manager.getLastVisiblePosition();

            ctrTracker.scroll(firstVisibleItemPositionY, firstVisibleItemPositionX, lastVisibleItemPositionY, lastVisibleItemPositionX);

            boolean hasMoreItems = getApplication().getSearchManager().canLoadNextPage();
            // The threshold is the last item: with 30 items it holds once the last visible
            // position is 29.
            boolean eolThresholdReached = lastVisibleItemPositionY >= itemsCount - (1);

            // Runs on every scroll event while both conditions hold, so onListEnded can be called
            // more than once for the same end of list.
            if (hasMoreItems && eolThresholdReached) {
                listCallback.onListEnded();
            }
            searchImagePreloader.onScroll(firstVisibleItemPositionY, lastVisibleItemPositionY);
        }
    };
}
