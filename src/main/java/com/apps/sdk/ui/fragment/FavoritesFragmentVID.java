/*
 * LON variant that adds a custom vertical divider between items and uses a custom toolbar, so the
 * shared LON layout must contain back_btn.
 */
package com.apps.sdk.ui.fragment;

import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;

import com.apps.sdk.R;

public class FavoritesFragmentVID extends FavoritesFragmentLON {

    @Override
    protected void initList() {
        super.initList();
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL);
        dividerItemDecoration.setDrawable(getActivity().getResources().getDrawable(R.drawable.divider_favorits_vid));
        favoritesList.addItemDecoration(dividerItemDecoration);
        // Refreshes again after the decoration is added, using the LON refresh that updates the
        // empty view and the banners.
        refreshEmptyViewVisibility();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_favorites_lon;
    }

    @Override
    public boolean hasCustomToolbar() {
        return true;
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }
}
