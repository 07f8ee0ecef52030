/*
 * Detailed search-result grid that fills itself through DetailedGridAdapter and reads its column
 * count from the Search_Grid_Detailed_Column_Count integer resource, so each resource
 * configuration can set it.
 */
package com.apps.sdk.module.search.grid;

import com.apps.sdk.R;
import com.apps.sdk.ui.adapter.rv.UsersGridAdapter;
import com.apps.sdk.ui.fragment.child.SearchResultGridFragment;

public class SearchResultDetailedGridFragment extends SearchResultGridFragment {
    public static final String VIDEO_ENABLED = "video_enabled";

    @Override
    protected UsersGridAdapter createAdapter() {
        return new DetailedGridAdapter(getApplication(), items);
    }

    @Override
    protected int getColumnCount() {
        return getResources().getInteger(R.integer.Search_Grid_Detailed_Column_Count);
    }
}
