/*
 * Favorites variant with a vertical list and its own adapter. The adapter's delete callback
 * reports the remaining item count, which toggles the empty view.
 */
package com.apps.sdk.ui.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.apps.sdk.R;
import com.apps.sdk.ui.adapter.FavoritesAdapterLON;

public class FavoritesFragmentLON extends FavoritesFragmentUFI {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_favorites_lon;
    }

    @Override
    protected void initList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        favoritesList.setLayoutManager(layoutManager);
        adapter = createAdapter();
        adapter.setData(getApplication().getUserManager().getFriends());
        // The adapter is connected here through attachToRecyclerView, not setAdapter.
        getAdapter().attachToRecyclerView(favoritesList);
        refreshEmptyViewVisibility();
    }

    @Override
    protected void refreshEmptyViewVisibility() {
        // This override replaces the inherited refresh, so swipe attaching is not repeated; only
        // the empty view and the banners are updated.
        initEmptyView();
        updateBanners();
    }

    @Override
    protected FavoritesAdapterLON createAdapter() {
        return new FavoritesAdapterLON(getContext(), new FavoritesAdapterLON.FavoritesAdapterCallback() {
            @Override
            public void onDeleteClick(int itemsCount) {
                // A count of 0 after a delete shows the empty container; any higher count hides
                // it.
                emptyViewContainer.setVisibility(itemsCount == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public FavoritesAdapterLON getAdapter() {
        return (FavoritesAdapterLON) adapter;
    }

    @Override
    public boolean hasCustomToolbar() {
        // Returning false makes the base class skip the back-button wiring.
        return false;
    }
}
