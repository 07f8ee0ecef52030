/*
 * Nearby search grid fragment: its column count comes from Search_Nearby_Grid_Column_Count, its
 * adapter from the adapter mediator, its background is the GEO color and its layout is the ufi
 * grid layout.
 */
package com.apps.sdk.module.search.grid.adapter;

import android.view.View;

import com.apps.sdk.R;
import com.apps.sdk.ui.adapter.rv.UsersGridAdapter;
import com.apps.sdk.ui.fragment.SearchFragmentMain;
import com.apps.sdk.ui.fragment.child.SearchResultGridFragment;

public class SearchResultNearbyGridFragmentGeo extends SearchResultGridFragment {

    @Override
    protected int getColumnCount() {
        return getResources().getInteger(R.integer.Search_Nearby_Grid_Column_Count);
    }

    @Override
    protected UsersGridAdapter createAdapter() {
        return getApplication().getAdapterMediator().createSearchNearbyGridAdapter(items);
    }

    @Override
    protected void setNoMatchesViewVisible(boolean visible) {
        super.setNoMatchesViewVisible(visible);
        // Only when the empty state is shown is its go-to-settings button wired to open the right
        // menu. The parent fragment must be a SearchFragmentMain, since the cast is unchecked.
        if (visible) {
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
        return R.color.Search_Background_Color_GEO;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_result_grid_ufi;
    }

}
