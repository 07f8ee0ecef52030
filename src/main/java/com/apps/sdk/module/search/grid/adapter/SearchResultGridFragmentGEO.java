/*
 * Variant of the UFI search grid fragment that only replaces the background color with the GEO
 * search color.
 */
package com.apps.sdk.module.search.grid.adapter;

import com.apps.sdk.R;
import com.apps.sdk.module.search.grid.adapter.ufi.fragments.SearchResultGridFragmentUFI;

public class SearchResultGridFragmentGEO extends SearchResultGridFragmentUFI {

    @Override
    protected int getBackgroundColorResId() {
        return R.color.Search_Background_Color_GEO;
    }
}
