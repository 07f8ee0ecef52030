/*
 * Uses the banner-header adapter for the detailed grid and, while flirt-cast is allowed, makes
 * position 0 span every column, so the banner fills the whole row.
 */
package com.apps.sdk.module.search.grid;

import com.apps.sdk.ui.adapter.rv.UsersGridAdapter;

public class FlirtcastHeaderDetailedGridFragment extends SearchResultDetailedGridFragment {

    @Override
    protected UsersGridAdapter createAdapter() {
        return new FlirtcastHeaderDetailedGridAdapter(getApplication(), items);
    }

    @Override
    protected int getSpanSizeForGrid(int position) {
        return position == 0 && getApplication().getFlirtCastManager().isFlirtBombAllowed() ? getColumnCount() : super.getSpanSizeForGrid(position);
    }
}
